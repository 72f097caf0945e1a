/*
 * PagerScrollerActivity on the mycommission_container layout; subclasses still supply tabs and
 * adapter.
 */
package com.example.manydecoration.indicator;

import com.example.manydecoration.R;

public abstract class CommPagerScrollerActivity extends PagerScrollerActivity {

	@Override
	protected int getLayoutId() {
		return R.layout.mycommission_container;
	}
}
