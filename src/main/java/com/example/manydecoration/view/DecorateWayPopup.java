package com.example.manydecoration.view;

import android.app.Activity;
import android.os.Handler;

/**
 * @Description: 装修方式选择的PopupWindow
 * @ClassName: DecorateWayPopup
 */
public class DecorateWayPopup extends WheelPopup {

	// 装修方式，id 即 ZhaobiaoAdd 的 need；选择结果通过handler回传
	public DecorateWayPopup(Activity context, Handler handler) {
		// Names and ids pair by position. The result arrives as what 5 under "way" and "wayid".
		super(context, "装修方式", new String[] { "半包", "全包", "清包" },
				new String[] { "1", "2", "3" }, handler, 5, "way");
	}
}
