/*
 * The user's custom requests as a four-tab pager, split by status: under review, in bidding, not
 * approved and bidding closed. It fills the inherited tabs and adapter fields, and each tab's
 * index matches its position in the list.
 */
package com.example.manydecoration.activity;

import com.example.manydecoration.fragment.BidOverFragment;
import com.example.manydecoration.fragment.BiddingFragment;
import com.example.manydecoration.fragment.CheckingFragment;
import com.example.manydecoration.fragment.NopassFragment;
import com.example.manydecoration.indicator.FragmentsAdapter;
import com.example.manydecoration.indicator.PagerScrollerActivity;
import com.example.manydecoration.indicator.TabInfo;

import java.util.ArrayList;

public class MyCustomActivity extends PagerScrollerActivity {

	@Override
	protected void setTabsAndAdapter() {
		tabs = new ArrayList<TabInfo>();
		tabs.add(new TabInfo(0,"审核中",new CheckingFragment()));
		tabs.add(new TabInfo(1,"招标中",new BiddingFragment()));
		tabs.add(new TabInfo(2,"未通过",new NopassFragment()));
		tabs.add(new TabInfo(3,"招标结束",new BidOverFragment()));
		// The adapter takes the complete list, so every tab must be added before this line.
		adapter = new FragmentsAdapter(this,getSupportFragmentManager(),tabs);		
	}

}
