/*
 * Binds a MyCommissionBean's data list to a ListView, one mycommission_item row per CommissionOne.
 * getCount and getItem index straight into list.data, so that list must be non-null before the
 * adapter is attached. getView recycles rows through a ViewHolder kept in each row's tag and
 * colors the amount by specific_type.
 */
package com.example.manydecoration.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.MyCommissionBean;

public class MyCommissionAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private MyCommissionBean list;
	private String type = "";

	public MyCommissionAdapter(MyCommissionBean list, Context context,
			String type) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.type = type;
	}

	@Override
	public int getCount() {
		return list.data.size();
	}

	@Override
	public Object getItem(int position) {
		return list.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row position doubles as the id, so an id names a slot, not a record, and shifts when
		// the list changes.
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the ListView has none to recycle; its three TextViews are
		// looked up once and cached in the tag, so reused rows skip findViewById.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mycommission_item, null);
			holder.tv_date = (TextView) convertView.findViewById(R.id.tv_date);
			holder.tv_dealtype = (TextView) convertView.findViewById(R.id.tv_dealtype);
			holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MyCommissionBean.CommissionOne comms = list.data.get(position);
		holder.tv_date.setText(comms.created_time);
		// Only specific_type "1", "2" and "3" write the type label and amount: 1 and 2 in green, 3
		// in red; e.g. type "3" with money "20" shows "￥20" in red.
		if(comms.specific_type.equals("1")){
			holder.tv_dealtype.setText(comms.specific_name);
			holder.tv_money.setText("￥"+comms.money);
			holder.tv_money.setTextColor(Color.parseColor("#32ad25"));//green
		}else if(comms.specific_type.equals("2")){
			holder.tv_dealtype.setText(comms.specific_name);
			holder.tv_money.setText("￥"+comms.money);
			holder.tv_money.setTextColor(Color.parseColor("#32ad25"));
		}else if(comms.specific_type.equals("3")){
			holder.tv_dealtype.setText(comms.specific_name);
			holder.tv_money.setText("￥"+comms.money);
			holder.tv_money.setTextColor(Color.parseColor("#f12223"));//red
		}
		return convertView;
	}

	// 菜单项控件实例类
	private final class ViewHolder {
		private TextView tv_date;
		private TextView tv_dealtype;
		private TextView tv_money;
	}
}
