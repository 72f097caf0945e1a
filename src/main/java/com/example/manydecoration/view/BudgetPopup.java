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
 * @Description: 预算选择的PopupWindow
 * @ClassName: BudgetPopup
 */
public class BudgetPopup extends PopupWindow implements
		View.OnClickListener {
	private View mMenuView;
	private Button submit, cancel;
	// 获取展示区的ViewFilpper
	private ViewFlipper viewfipper;
	private WheelView budgetwheel;

	private String[] mbudget;
	private String[] mbudgetid;

	private Handler handler;
	private TextView tv_titlepop;

	// 构造方法，mJsonObj：选项数据的JSON，选择结果通过handler回传
	public BudgetPopup(Activity context, String mJsonObj, Handler handler) {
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
		tv_titlepop.setText("预算");
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		budgetwheel = (WheelView) mMenuView.findViewById(R.id.housetype);

		initDatas(mJsonObj);
		budgetwheel.setViewAdapter(new ArrayWheelAdapter<String>(context,
				mbudget));
		budgetwheel.setVisibleItems(5);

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

	private void initDatas(String mJsonObj) {
		HouseTypeBean houseTypeBean = GsonTools.changeGsonToBean(mJsonObj,
				HouseTypeBean.class);
		mbudget = new String[houseTypeBean.data.size()];
		mbudgetid = new String[houseTypeBean.data.size()];
		for (int i = 0; i < houseTypeBean.data.size(); i++) {
			mbudget[i] = houseTypeBean.data.get(i).name;
			mbudgetid[i] = houseTypeBean.data.get(i).typeid;
		}
	}

	@Override
	public void onClick(View v) {
		dismiss();
		if (v.getId() == R.id.submit) {
			Message msg = new Message();
			Bundle data = new Bundle();
			data.putString("budget", mbudget[budgetwheel.getCurrentItem()]);
			data.putString("budgetid", mbudgetid[budgetwheel.getCurrentItem()]);
			msg.setData(data);
			msg.what = 3;
			handler.sendMessage(msg);
		}
	}

}
