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
import com.example.widget.ArrayWheelAdapter;
import com.example.widget.WheelView;

/**
 * @Description: 装修方式选择的PopupWindow
 * @ClassName: DecorateWayPopup
 */
public class DecorateWayPopup extends PopupWindow implements
		View.OnClickListener {
	private View mMenuView;
	private Button submit, cancel;
	// 获取展示区的ViewFilpper
	private ViewFlipper viewfipper;
	private WheelView waywheel;

	// 装修方式，id 即 ZhaobiaoAdd 的 need
	private String[] mway = { "半包", "全包", "清包" };
	private String[] mwayid = { "1", "2", "3" };

	private Handler handler;
	private TextView tv_titlepop;

	// 构造方法，选择结果通过handler回传
	public DecorateWayPopup(Activity context, Handler handler) {
		super(context);
		this.handler = handler;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.house_type, null);

		// 初始化ViewFlipper
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		submit = (Button) mMenuView.findViewById(R.id.submit);
		cancel = (Button) mMenuView.findViewById(R.id.cancel);
		tv_titlepop = (TextView) mMenuView.findViewById(R.id.tv_titlepop);
		tv_titlepop.setText("装修方式");
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		waywheel = (WheelView) mMenuView.findViewById(R.id.housetype);
		waywheel.setViewAdapter(new ArrayWheelAdapter<String>(context,
				mway));
		waywheel.setVisibleItems(5);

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

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.submit) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("way", mway[waywheel.getCurrentItem()]);
			data.putString("wayid", mwayid[waywheel.getCurrentItem()]);
			msg.setData(data);
			msg.what = 5;
			handler.sendMessage(msg);
		}
	}

}
