/*
 * One-wheel picker popup shared by the house type, budget, decoration way and key pickers. The
 * constructor takes a title, parallel arrays of display names and ids, a handler, a message code
 * and a result key, and puts the names on the wheel. On submit, onClick reads the wheel's current
 * item and sends that name under key and the id at the same index under key + "id", with msg.what
 * set to the given code. column turns a HouseTypeBean JSON string into either its names or its
 * typeids, so two calls on one string give aligned arrays.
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
import com.example.widget.WheelView;

/**
 * @Description: 一个滚轮的选择PopupWindow，户型、预算、装修方式、是否有钥匙共用
 * @ClassName: WheelPopup
 */
public class WheelPopup extends PopupWindow implements View.OnClickListener {
	private View mMenuView;
	private Button submit, cancel;
	// 获取展示区的ViewFilpper
	private ViewFlipper viewfipper;
	private WheelView wheel;

	/**
	 * mnames and mids are paired by index, so both must have the same length.
	 */
	private String[] mnames;
	private String[] mids;

	private Handler handler;
	private int what;
	private String key;
	private TextView tv_titlepop;

	// 构造方法，选择结果通过handler回传：msg.what，Bundle中的key（名称）和key+"id"（id）
	public WheelPopup(Activity context, String title, String[] names,
			String[] ids, Handler handler, int what, String key) {
		super(context);
		this.handler = handler;
		this.what = what;
		this.key = key;
		mnames = names;
		mids = ids;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Every picker uses the house_type layout, whose wheel has the id housetype.
		mMenuView = inflater.inflate(R.layout.house_type, null);

		// 初始化ViewFlipper
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		submit = (Button) mMenuView.findViewById(R.id.submit);
		cancel = (Button) mMenuView.findViewById(R.id.cancel);
		tv_titlepop = (TextView) mMenuView.findViewById(R.id.tv_titlepop);
		tv_titlepop.setText(title);
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		wheel = (WheelView) mMenuView.findViewById(R.id.housetype);
		wheel.setViewAdapter(new ArrayWheelAdapter<String>(context, mnames));
		wheel.setVisibleItems(5);

		viewfipper.addView(mMenuView);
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

	@Override
	public void showAtLocation(View parent, int gravity, int x, int y) {
		super.showAtLocation(parent, gravity, x, y);
		// 开启动画
		viewfipper.startFlipping();
	}

	// 选项数据的JSON（HouseTypeBean）中各项的名称，或 typeid
	static String[] column(String mJsonObj, boolean typeid) {
		HouseTypeBean houseTypeBean = GsonTools.changeGsonToBean(mJsonObj,
				HouseTypeBean.class);
		// Entries keep the order of data; the JSON is parsed again on every call.
		String[] column = new String[houseTypeBean.data.size()];
		for (int i = 0; i < houseTypeBean.data.size(); i++) {
			column[i] = typeid ? houseTypeBean.data.get(i).typeid
					: houseTypeBean.data.get(i).name;
		}
		return column;
	}

	@Override
	public void onClick(View v) {
		// Either button closes the popup; only submit sends a result.
		dismiss();
		if (v.getId() == R.id.submit) {
			Message msg = new Message();
			Bundle data = new Bundle();
			// With key "way" and item 1 of DecorateWayPopup this gives way = 全包 and wayid = 2.
			data.putString(key, mnames[wheel.getCurrentItem()]);
			data.putString(key + "id", mids[wheel.getCurrentItem()]);
			msg.setData(data);
			msg.what = what;
			handler.sendMessage(msg);
		}
	}

}
