/*
 * Shows the details of one bid whose id arrives in the launching intent. onCreate binds the
 * layout's views, sets a status title from the intent extras, then calls initData, which posts a
 * signed request. The response callback stores the parsed bean in the shared bidDetailBean field.
 * It then messages the handler, which copies that bean's fields into the views.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.BidDetailBean;
import com.example.manydecoration.comm.PublicVoid;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.GsonTools;
import com.example.manydecoration.util.MD5Tool;
import com.example.manydecoration.util.SysApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class BidDetailActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_back;

	private TextView tv_id;

	private TextView tv_clientname;

	private TextView tv_phone;

	private TextView tv_area;

	private TextView tv_xiaoquname;

	private TextView tv_square;

	private TextView tv_housetype;

	private TextView tv_way;

	private TextView tv_style;

	private TextView tv_getkey;

	private TextView tv_budget;

	private EditText et_content;

	private EditText et_require;

	private TextView tv_ettitle;

	/**
	 * Parsed response shared between the HTTP callback that writes it and the handler that reads
	 * it; it stays null until the first successful response arrives.
	 */
	BidDetailBean bidDetailBean;

	/**
	 * Only message code 2 is handled, and it is sent only after bidDetailBean has been assigned
	 * with code "0", so data is non-null here.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				tv_id.setText(bidDetailBean.data.zhaobiaoid);
				tv_clientname.setText(bidDetailBean.data.linkman);
				tv_phone.setText(bidDetailBean.data.telephone);
				tv_area.setText("" + bidDetailBean.data.provincename
						+ bidDetailBean.data.cityname
						+ bidDetailBean.data.areaname);
				tv_xiaoquname.setText(bidDetailBean.data.village);
				tv_square.setText(bidDetailBean.data.area);
				tv_housetype.setText(bidDetailBean.data.housetype);
				tv_way.setText(bidDetailBean.data.needname);
				tv_style.setText(bidDetailBean.data.decostyle);
				tv_getkey.setText(bidDetailBean.data.is_havekey);
				tv_budget.setText(bidDetailBean.data.budgetamount);
				et_content.setText(bidDetailBean.data.remark_to_user);
				et_require.setText(bidDetailBean.data.dec_require);

				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.bid_detail);

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);

		tv_id = (TextView) findViewById(R.id.tv_bidid);
		tv_clientname = (TextView) findViewById(R.id.tv_clientname);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_area = (TextView) findViewById(R.id.tv_area);
		tv_xiaoquname = (TextView) findViewById(R.id.tv_xiaoquname);
		tv_square = (TextView) findViewById(R.id.tv_square);
		tv_housetype = (TextView) findViewById(R.id.tv_housetype);
		tv_way = (TextView) findViewById(R.id.tv_way);
		tv_style = (TextView) findViewById(R.id.tv_style);
		tv_getkey = (TextView) findViewById(R.id.tv_getkey);
		tv_budget = (TextView) findViewById(R.id.tv_budget);
		et_content = (EditText) findViewById(R.id.et_content);
		et_require = (EditText) findViewById(R.id.et_require);
		tv_ettitle = (TextView) findViewById(R.id.tv_ettitle);
		
		ib_back.setOnClickListener(this);

		// The title depends on the bidtypeid extra. For "2" and "4" the yingnum extra is appended
		// in parentheses, so typeid "2" with yingnum "3" gives 招标中(3). Any other value leaves the
		// layout's own title text.
		String typeid = getIntent().getStringExtra("bidtypeid");
		String yingnum = getIntent().getStringExtra("yingnum");
		if (typeid.equals("1")) {
			tv_ettitle.setText("审核中");
		} else if (typeid.equals("2")) {
			tv_ettitle.setText("招标中(" + yingnum + ")");
		} else if (typeid.equals("3")) {
			tv_ettitle.setText("未通过");
		} else if (typeid.equals("4")) {
			tv_ettitle.setText("招标结束(" + yingnum + ")");
		}
		// The bidid extra is the only input to the detail request.
		String id = getIntent().getStringExtra("bidid");
		initData(id);
	}

	/**
	 * 招标详情
	 */
	public void initData(String id) {
		String url;
		RequestParams params = new RequestParams();
		AsyncHttpClient client = new AsyncHttpClient();
		url = StaticData.former_url + "index.php/iosduo/ZhaobiaoDetail";
		// Keeps the first 10 digits of the millisecond clock, which is the time in whole seconds
		// while the value has 13 digits; 1234567890123 becomes "1234567890".
		String timestamp = Long.toString(System.currentTimeMillis()).substring(
				0, 10);
		// The signature is the MD5 of the id and timestamp in this exact order and format,
		// followed by a fixed suffix. The server can only match it if the same string is built, so
		// changing the parameter order or separators alters sig.
		String mixsig = "id=" + id + "&" + "timestamp=" + timestamp + "&"
				+ "nado";
		String sig = MD5Tool.getMD5Str(mixsig);
		params.put("id", id);
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		// When the check returns 0, only a toast is shown and no request is sent, so the views
		// keep their layout defaults.
		if (PublicVoid.isNetworkAvailable(this.getApplicationContext()) == 0) {
			Toast.makeText(this.getApplicationContext(), "无网络，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
		} else {
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// The body bytes are decoded with the platform default charset before Gson
					// parses them into the bean.
					String responseData = new String(arg2);
					bidDetailBean = GsonTools.changeGsonToBean(responseData,
							BidDetailBean.class);
					// Code "0" triggers the view update through the handler, and "1" shows a
					// no-data toast. Any other code is silently ignored.
					if (bidDetailBean.code.equals("0")) {
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					} else if (bidDetailBean.code.equals("1")) {
						Toast.makeText(BidDetailActivity.this, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					// Any transport failure or non-success HTTP status ends here, with no retry.
					Toast.makeText(BidDetailActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back button closes the activity.
		case R.id.ib_back:
			this.finish();
			break;
		}
	}

}
