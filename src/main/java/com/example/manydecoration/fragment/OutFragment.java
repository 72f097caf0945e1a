/*
 * InFragment's list, requested and opened with type "2".
 */
package com.example.manydecoration.fragment;

/** 支出列表：与 InFragment 相同，type "2" */
public class OutFragment extends InFragment {

	public OutFragment() {
		type = "2";
	}
}
