/*
 * Shows a bottom-style popup where the user picks a decoration style from a wheel, and reports the
 * choice to the caller through a Handler. The constructor parses the JSON into two parallel arrays
 * of names and ids, feeds the names to the wheel, and preselects the first entry. Each wheel
 * change updates the held name and id, and Submit sends them in a Message whose what is 4. The
 * inflated layout sits inside a ViewFlipper that becomes the popup's content view.
 */
package com.example.manydecoration.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.HouseTypeBean;
import com.example.manydecoration.util.GsonTools;
import com.example.widget.ArrayWheelAdapter;
import com.example.widget.OnWheelChangedListener;
import com.example.widget.WheelView;

/**
 * @Description: 装修风格选择的PopupWindow
 * @ClassName: StylePopup
 */
public class StylePopup extends PopupWindow implements
		View.OnClickListener, OnWheelChangedListener {
	private View mMenuView;
	private Button submit, cancel;
	// 获取展示区的ViewFilpper
	private ViewFlipper viewfipper;
	private WheelView stylewheel;

	private String[] mstyles;

	private Activity mContext;
	private Handler handler;
	/**
	 * The selected name and id; they stay empty only until the constructor copies entry 0 into
	 * them.
	 */
	private String style = "", id = "";
	private String[] mstyleids;
	private TextView tv_titlepop;

	// 构造方法，mJsonObj：选项数据的JSON，选择结果通过handler回传
	public StylePopup(Activity context, String mJsonObj, Handler handler) {
		super(context);
		mContext = context;
		this.handler = handler;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated with no parent, so the layout's root params are not applied until the flipper
		// holds it.
		mMenuView = inflater.inflate(R.layout.house_type, null);

		// 初始化ViewFlipper
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		submit = (Button) mMenuView.findViewById(R.id.submit);
		cancel = (Button) mMenuView.findViewById(R.id.cancel);
		tv_titlepop = (TextView) mMenuView.findViewById(R.id.tv_titlepop);
		tv_titlepop.setText("装修风格");
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		stylewheel = (WheelView) mMenuView.findViewById(R.id.housetype);

		// Must run before the adapter is built, because mstyles is null until initDatas fills it.
		initDatas(mJsonObj);
		stylewheel.setViewAdapter(new ArrayWheelAdapter<String>(context,
				mstyles));
		stylewheel.addChangingListener(this);
		stylewheel.setVisibleItems(5);

		// Preselects entry 0 so Submit without scrolling still returns a valid pair; the parsed
		// data must hold at least one entry.
		style = mstyles[0];
		id = mstyleids[0];
		viewfipper.addView(mMenuView);
		// 100 * 60000 ms is 6,000,000 ms, that is 100 minutes between flips.
		viewfipper.setFlipInterval(100 * 60000);
		this.setContentView(viewfipper);
		// 设置宽与高
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

		// 设置允许在外点击消失
		this.setFocusable(true);

		// 设置透明背景

		ColorDrawable dw = new ColorDrawable(0x00000000);
		this.setBackgroundDrawable(dw);

		this.update();

	}

	/**
	 * 通过PopupWindow的showAtLocation方法，显示时候调用动画就能启动
	 */
	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		// The popup must be shown first, and only then is the flipper started.
		super.showAtLocation(parent, gravity, x, y);
		// 开启动画
		viewfipper.startFlipping();
	}

	/**
	 * Builds the arrays from the parsed bean's data list; an entry with a missing name or typeid
	 * leaves null at that index.
	 */
	private void initDatas(String mJsonObj) {
		HouseTypeBean houseTypeBean = GsonTools.changeGsonToBean(mJsonObj,
				HouseTypeBean.class);
		// mstyles and mstyleids share the same index, so a wheel position maps to both a name and
		// its typeid.
		mstyles = new String[houseTypeBean.data.size()];
		mstyleids = new String[houseTypeBean.data.size()];
		for (int i = 0; i < houseTypeBean.data.size(); i++) {
			String name = houseTypeBean.data.get(i).name;
			String typeid = houseTypeBean.data.get(i).typeid;
			mstyles[i] = name;
			mstyleids[i] = typeid;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Checked because the listener is registered on the wheel by reference.
		if (wheel == stylewheel) {
			// The current item indexes both arrays, so name and id always come from the same
			// entry.
			style = mstyles[stylewheel.getCurrentItem()];
			id = mstyleids[stylewheel.getCurrentItem()];
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		Message msg;
		Bundle data;
		switch (v.getId()) {
		case R.id.submit:
			// A new Message carries a Bundle with keys "style" and "styleid"; the handler tells it
			// apart by what = 4.
			msg = new Message();
			data = new Bundle();
			data.putString("style", style);
			data.putString("styleid", id);
			msg.setData(data);
			msg.what = 4;
			handler.sendMessage(msg);
			dismiss();
			break;
		case R.id.cancel:
			dismiss();
			break;
		default:
			break;
		}
	}

}
