/*
 * Region picker popup with three linked wheels for province, city and area, built from a JSON
 * object's data array. The constructor fills the province wheel and calls updateCities, which
 * reads the selected province's city array and then calls updateAreas for the selected city's area
 * array. onChanged reruns that chain whenever the province or city wheel moves, so mprovince,
 * mcity and marea hold the arrays behind the three wheels. On submit, onClick reads each wheel's
 * current item and sends message 1 with the joined names and the three ids.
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
import com.example.widget.ArrayWheelAdapter;
import com.example.widget.OnWheelChangedListener;
import com.example.widget.WheelView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description: 地区（省、市、区）选择的PopupWindow
 * @ClassName: RegionPopup
 */
public class RegionPopup extends PopupWindow implements
		View.OnClickListener, OnWheelChangedListener {
	private View mMenuView;
	private Button submit, cancel;
	// 获取展示区的ViewFilpper
	private ViewFlipper viewfipper;
	/**
	 * Only the province and city wheels get a changing listener; nothing depends on the area
	 * wheel.
	 */
	private WheelView provincewheel, citywheel, areawheel;

	// 省、当前省的市、当前市的区
	private JSONArray mprovince, mcity, marea;

	/**
	 * Kept as a field because the update methods build new adapters with it.
	 */
	private Activity mContext;
	private Handler handler;
	private TextView tv_titlepop;

	// 构造方法，mJsonObj：ChooseCity返回的地区数据，选择结果通过handler回传
	public RegionPopup(Activity context, JSONObject mJsonObj, Handler handler) {
		super(context);
		mContext = context;
		this.handler = handler;

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mMenuView = inflater.inflate(R.layout.region, null);

		// 初始化ViewFlipper
		viewfipper = new ViewFlipper(context);
		viewfipper.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		submit = (Button) mMenuView.findViewById(R.id.submit);
		cancel = (Button) mMenuView.findViewById(R.id.cancel);
		tv_titlepop = (TextView) mMenuView.findViewById(R.id.tv_titlepop);
		tv_titlepop.setText("地区");
		submit.setOnClickListener(this);
		cancel.setOnClickListener(this);

		provincewheel = (WheelView) mMenuView.findViewById(R.id.province);
		citywheel = (WheelView) mMenuView.findViewById(R.id.city);
		areawheel = (WheelView) mMenuView.findViewById(R.id.area);

		// data must be an array of province objects, each with name, id and a city array, and each
		// city with an area array; a missing array gives null and names then throws.
		mprovince = mJsonObj.optJSONArray("data");
		provincewheel.setViewAdapter(new ArrayWheelAdapter<String>(context,
				names(mprovince)));
		// Fills the city and area wheels for the province selected at first.
		updateCities();
		provincewheel.addChangingListener(this);
		citywheel.addChangingListener(this);
		provincewheel.setVisibleItems(5);
		citywheel.setVisibleItems(5);
		areawheel.setVisibleItems(5);

		viewfipper.addView(mMenuView);
		// An interval of 6,000,000 ms is 100 minutes, and with mMenuView as its only child the
		// flipper keeps showing it.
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

	private String[] names(JSONArray array) {
		String[] names = new String[array.length()];
		for (int i = 0; i < names.length; i++) {
			// Names keep the array's order, so a wheel index is also the index into the array.
			names[i] = array.optJSONObject(i).optString("name");
		}
		return names;
	}

	// 按当前省更新市（setViewAdapter 会回到第一项），再更新区
	private void updateCities() {
		// Reads whatever the province wheel now shows; updateAreas comes last because it needs
		// this new mcity.
		mcity = mprovince.optJSONObject(provincewheel.getCurrentItem())
				.optJSONArray("city");
		citywheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				names(mcity)));
		updateAreas();
	}

	private void updateAreas() {
		// Pairs citywheel's current item with mcity, so mcity must already be up to date.
		marea = mcity.optJSONObject(citywheel.getCurrentItem()).optJSONArray(
				"area");
		areawheel.setViewAdapter(new ArrayWheelAdapter<String>(mContext,
				names(marea)));
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Old and new values are ignored; the lower wheels are rebuilt from the moved wheel's
		// current item.
		if (wheel == provincewheel) {
			updateCities();
		} else if (wheel == citywheel) {
			updateAreas();
		}
	}

	@Override
	public void onClick(View v) {
		// Either button closes the popup; only submit sends a result.
		dismiss();
		if (v.getId() == R.id.submit) {
			JSONObject province = mprovince.optJSONObject(provincewheel
					.getCurrentItem());
			JSONObject city = mcity.optJSONObject(citywheel.getCurrentItem());
			JSONObject area = marea.optJSONObject(areawheel.getCurrentItem());
			Message msg = new Message();
			Bundle data = new Bundle();
			// region joins the three names with single spaces, e.g. 浙江省 宁波市 鄞州区 as in the test;
			// the three ids are each object's id string.
			data.putString("region", province.optString("name") + " "
					+ city.optString("name") + " " + area.optString("name"));
			data.putString("provinceid", province.optString("id"));
			data.putString("cityid", city.optString("id"));
			data.putString("areaid", area.optString("id"));
			msg.setData(data);
			// what 1 marks a region result, distinct from the 2, 3, 5 and 6 sent by the one-wheel
			// pickers.
			msg.what = 1;
			handler.sendMessage(msg);
		}
	}

}
