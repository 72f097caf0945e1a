package com.example.manydecoration.view;

import android.app.Activity;
import android.os.Handler;

/**
 * @Description: 是否有钥匙选择的PopupWindow
 * @ClassName: IsGetKeyPopup
 */
public class IsGetKeyPopup extends WheelPopup {

	// 是否有钥匙，id 即 ZhaobiaoAdd 的 ishavekey；选择结果通过handler回传
	public IsGetKeyPopup(Activity context, Handler handler) {
		// Names and ids pair by position. The result arrives as what 6 under "getkey" and
		// "getkeyid".
		super(context, "是否有钥匙", new String[] { "有钥匙", "无钥匙" },
				new String[] { "1", "2" }, handler, 6, "getkey");
	}
}
