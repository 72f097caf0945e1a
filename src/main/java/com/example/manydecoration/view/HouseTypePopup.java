/*
 * WheelPopup titled 户型 whose names and ids come from the JSON via column; submitting sends what 2
 * with keys house and houseid.
 */
package com.example.manydecoration.view;

import android.app.Activity;
import android.os.Handler;

/**
 * @Description: 户型选择的PopupWindow
 * @ClassName: HouseTypePopup
 */
public class HouseTypePopup extends WheelPopup {

	// mJsonObj：选项数据的JSON，选择结果通过handler回传
	public HouseTypePopup(Activity context, String mJsonObj, Handler handler) {
		super(context, "户型", column(mJsonObj, false), column(mJsonObj, true),
				handler, 2, "house");
	}
}
