/*
 * Lists bids requested with is_checked 4: onCreateView sets up the ListView and calls initData,
 * whose signed POST stores the parsed reply in biddingBean and, on code "0", sends message 2 to
 * handler. The handler then fills the list through MyCustomAdapter and opens BidDetailActivity on
 * a row click; biddingBean must be set before message 2 is sent.
 */
package com.example.manydecoration.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.activity.BidDetailActivity;
import com.example.manydecoration.adapter.MyCustomAdapter;
import com.example.manydecoration.bean.BiddingBean;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.GsonTools;
import com.example.manydecoration.util.MD5Tool;
import com.example.manydecoration.util.SharePrefUtil;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BidOverFragment extends Fragment {

	private ListView lv;
	private BiddingBean biddingBean;
	/**
	 * Only message 2 is acted on; the getActivity check drops a reply that lands after the
	 * fragment left its activity, since the adapter and the click Intent need it.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				if (getActivity() == null) {
					break;
				}
				// "4" keeps each row's bid count visible.
				MyCustomAdapter adapter = new MyCustomAdapter(biddingBean,getActivity(),"4");
				lv.setAdapter(adapter);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> adapterlistview, View arg1, int position,
							long arg3) {
						ListView listView = (ListView) adapterlistview;
						BiddingBean.BidOne bidOne = (BiddingBean.BidOne) listView.getItemAtPosition(position);
						Intent intent = new Intent();
						intent.setClass(getActivity(), BidDetailActivity.class);
						intent.putExtra("bidid", bidOne.id);
						// bidtypeid repeats the is_checked value this list was loaded with, and
						// yingnum carries the row's bid count.
						intent.putExtra("bidtypeid", "4");
						intent.putExtra("yingnum", bidOne.havepay_zhaobiao);
						startActivity(intent);
					}
				});
				break;
			default:
				break;
			}
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.listview_container, null);
		lv = (ListView) view.findViewById(R.id.lv);
		initData(4);
		return view;
	}

	

	public void initData(int is_checked) {
		AsyncHttpClient client = new AsyncHttpClient();
		String userid = SharePrefUtil.getString(getActivity().getApplicationContext(), "userid", "");
		String url = StaticData.former_url+"index.php/iosduo/ZhaobiaoList";
		// First ten digits of the millisecond clock, i.e. seconds while the clock has 13 digits:
		// 1700000000123 becomes "1700000000".
		String timestamp = Long.toString(System.currentTimeMillis()).substring(0, 10);
		// Keys follow alphabetical order and end with a fixed suffix; sig covers the exact values
		// put into params, so both must change together, e.g.
		// is_checked=4&timestamp=1700000000&userid=12&….
		String UndecreaseSig = "is_checked=" + is_checked + "&timestamp="+ timestamp + "&userid=" + userid + "&" + "SIG_SECRET_PLACEHOLDER";
		String sig = MD5Tool.getMD5Str(UndecreaseSig);
		RequestParams params = new RequestParams();
		params.put("is_checked", is_checked);
		params.put("userid", userid);
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		client.post(url, params, new AsyncHttpResponseHandler() {
			public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
				System.out.println(new String(arg2));
				biddingBean = GsonTools.changeGsonToBean(
						new String(arg2), BiddingBean.class);
				// Only code "0" updates the list; other codes leave the screen as it was.
				if (biddingBean.code.equals("0")) {
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
				} else if (biddingBean.code.equals("1")) {
				}

			}

			@Override
			public void onFailure(int arg0, Header[] arg1, byte[] arg2,Throwable arg3) {
				// 离开界面后请求才返回时不再提示
				if (getActivity() != null) {
					Toast.makeText(getActivity(), "网络异常", Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
