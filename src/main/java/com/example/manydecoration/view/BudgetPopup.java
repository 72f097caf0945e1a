/*
 * WheelPopup titled 预算 whose names and ids come from the JSON via column; submitting sends what 3
 * with keys budget and budgetid.
 */
package com.example.manydecoration.view;

import android.app.Activity;
import android.os.Handler;

/**
 * @Description: 预算选择的PopupWindow
 * @ClassName: BudgetPopup
 */
public class BudgetPopup extends WheelPopup {

	// mJsonObj：选项数据的JSON，选择结果通过handler回传
	public BudgetPopup(Activity context, String mJsonObj, Handler handler) {
		super(context, "预算", column(mJsonObj, false), column(mJsonObj, true),
				handler, 3, "budget");
	}
}
