/*
 * Feeds a ViewPager from a TabInfo list: the page count is the list size and page i is the
 * fragment stored in tabs.get(i), so the list fixes both the order and the content of the pages.
 */
package com.example.manydecoration.indicator;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class FragmentsAdapter extends FragmentPagerAdapter {
	private List<TabInfo> tabs;

	public FragmentsAdapter(Activity activity, FragmentManager fm, List<TabInfo> tabs) {
		super(fm);
		this.tabs = tabs;
	}

	@Override
	public Fragment getItem(int position) {
		return tabs.get(position).fragment;
	}

	@Override
	public int getCount() {
		return tabs.size();
	}
}
