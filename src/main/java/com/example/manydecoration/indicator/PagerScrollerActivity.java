/*
 * Builds a screen with a back button, a row of tab labels and a ViewPager that stay in step.
 * onCreate sets the layout from getLayoutId, registers with SysApplication, then calls
 * setTabsAndAdapter, which must fill tabs and adapter before the label loop and setAdapter read
 * them. Tapping a label moves the pager to the index in its tag, and every page change recolours
 * the labels, the current one in myblue.
 */
package com.example.manydecoration.indicator;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.manydecoration.R;
import com.example.manydecoration.util.SysApplication;

import java.util.List;

/** 标题栏 + 一行标签 + ViewPager，子类在 setTabsAndAdapter() 里给出 tabs 和 adapter */
public abstract class PagerScrollerActivity extends FragmentActivity implements View.OnClickListener {
	protected List<TabInfo> tabs;
	protected FragmentsAdapter adapter;
	private LinearLayout title;
	private ViewPager vPager;

	protected abstract void setTabsAndAdapter();

	protected int getLayoutId() {
		return R.layout.mycoustom_container;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(getLayoutId());
		SysApplication.getInstance().addActivity(this);
		findViewById(R.id.ib_back).setOnClickListener(this);
		// Must come before tabs and adapter are read below; a null tabs would throw in the loop.
		setTabsAndAdapter();
		title = (LinearLayout) findViewById(R.id.title);
		for (int i = 0; i < tabs.size(); i++) {
			TextView tab = (TextView) getLayoutInflater().inflate(R.layout.tab_item, title, false);
			tab.setText(tabs.get(i).name);
			// The tag holds the tab's index, which onClick reads back to choose the page.
			tab.setTag(i);
			tab.setOnClickListener(this);
			title.addView(tab);
		}
		vPager = (ViewPager) findViewById(R.id.vPager);
		vPager.setAdapter(adapter);
		vPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
		// Colours the first label, because the pager reports no page change for its starting page.
		selectTab(0);
	}

	private void selectTab(int position) {
		for (int i = 0; i < title.getChildCount(); i++) {
			((TextView) title.getChildAt(i)).setTextColor(getResources().getColor(
					i == position ? R.color.myblue : R.color.title2));
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		// Labels reach this case only if tab_item's root has the id tab_name; their tag is the
		// page index.
		case R.id.tab_name:
			vPager.setCurrentItem((Integer) v.getTag());
			break;
		default:
			break;
		}
	}
}
