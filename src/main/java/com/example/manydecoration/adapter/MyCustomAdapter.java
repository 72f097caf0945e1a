/*
 * Binds a BiddingBean's data list to a ListView, one mycustom_item row per BidOne, with a
 * ViewHolder cached in each row's tag. The is_check string chosen by the creating fragment decides
 * only whether a row shows its count of bids received.
 */
package com.example.manydecoration.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.BiddingBean;

public class MyCustomAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private BiddingBean list;
	/**
	 * Compared with equals in getView, so it must not be null; "1" and "3" hide the count, any
	 * other value, such as "2" or "4", shows it.
	 */
	private String is_check = "";//判断 0,2,4用;1,3用;不同

	public MyCustomAdapter(BiddingBean list, Context context,String is_checks) {
		this.list = list;
		inflater = LayoutInflater.from(context);
		this.is_check = is_checks;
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
		return position;
	}

	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Rows are inflated only when none is recycled; the six TextViews are found once and kept
		// in the tag for reuse.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.mycustom_item, null);
			holder.tv_countyname = (TextView) convertView.findViewById(R.id.tv_countyname);
			holder.tv_village = (TextView) convertView.findViewById(R.id.tv_village);
			holder.tv_need = (TextView) convertView.findViewById(R.id.tv_need);
			holder.tv_budget_amount = (TextView) convertView.findViewById(R.id.tv_budget_amount);
			holder.tv_created_time = (TextView) convertView.findViewById(R.id.tv_created_time);
			holder.tv_havepaycount = (TextView) convertView.findViewById(R.id.tv_havepaycount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BiddingBean.BidOne bids = list.data.get(position);
		holder.tv_countyname.setText(bids.countyname);
		// Village and area are joined with no separator and suffixed with 装修; e.g. village "A" and
		// area "90" give "A90装修".
		holder.tv_village.setText(bids.village+bids.area+"装修");
		holder.tv_need.setText(bids.needname);
		holder.tv_budget_amount.setText("预算:"+bids.budget_amount);
		holder.tv_created_time.setText(bids.created_time);
		// Visibility is set in both branches because a recycled row may carry either state from
		// its last use.
		if(is_check.equals("1")||is_check.equals("3")){
			holder.tv_havepaycount.setVisibility(View.GONE);
		}else{
			holder.tv_havepaycount.setVisibility(View.VISIBLE);
			holder.tv_havepaycount.setText("应标："+bids.havepay_zhaobiao);
		}
		return convertView;
	}

	// 菜单项控件实例类
	private final class ViewHolder {
		private TextView tv_countyname;
		private TextView tv_village;
		private TextView tv_need;
		private TextView tv_budget_amount;
		private TextView tv_created_time;
		private TextView tv_havepaycount;
	}
}
