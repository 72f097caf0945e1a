/*
 * Commission records as a two-tab pager. It fills the inherited tabs list with an income tab at
 * index 0 and an expenditure tab at index 1, then wraps that list in a FragmentsAdapter.
 */
package com.example.manydecoration.activity;

import com.example.manydecoration.fragment.InFragment;
import com.example.manydecoration.fragment.OutFragment;
import com.example.manydecoration.indicator.CommPagerScrollerActivity;
import com.example.manydecoration.indicator.FragmentsAdapter;
import com.example.manydecoration.indicator.TabInfo;

import java.util.ArrayList;

public class MyCommissionActivity extends CommPagerScrollerActivity {

	@Override
	protected void setTabsAndAdapter() {
		tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(0,"收入",new InFragment()));
		tabs.add(new TabInfo(1,"支出",new OutFragment()));
		// The adapter is built after the list because it takes the finished tab list.
		adapter = new FragmentsAdapter(this,getSupportFragmentManager(),tabs);		
	}

}
