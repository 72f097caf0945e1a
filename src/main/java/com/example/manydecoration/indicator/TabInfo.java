/*
 * Plain holder for one pager tab: its id, its label text and the fragment shown as its page.
 */
package com.example.manydecoration.indicator;

import android.support.v4.app.Fragment;

public class TabInfo {
	public int id;
	public String name;
	public Fragment fragment;

	public TabInfo(int id, String name, Fragment fragment) {
		this.id = id;
		this.name = name;
		this.fragment = fragment;
	}
}
