/*
 * Shows the details of one bill. onCreate reads "dealtypeid" and "billid" from the intent, labels
 * the amount as income ("1") or expense ("2"), and calls initData with the bill id. initData posts
 * a signed request. On code "0" it stores the parsed bean in a field and sends a message with what
 * 2 to handler, which fills in the amount, type name, trade number and creation time from that
 * bean. Code "1" shows a no-data toast instead.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.CommissionDetailBean;
import com.example.manydecoration.comm.PublicVoid;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.GsonTools;
import com.example.manydecoration.util.MD5Tool;
import com.example.manydecoration.util.SysApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class CountDtailActivity extends Activity implements View.OnClickListener {
	private TextView tv_billtype, tv_money, tv_obacount, tv_deaitype, tv_dealid,
			tv_dealdate;
	private ImageButton ib_back;
	/**
	 * Set from the intent in onCreate and read again in handler, so both the amount label and the
	 * amount's sign and colour follow it.
	 */
	private String dealtypeid = "";
	/**
	 * Written by the response callback before the message is sent and read only by handler, so
	 * handler depends on that order.
	 */
	private CommissionDetailBean commissionDetailBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.count_detail);
		SysApplication.getInstance().addActivity(this);
		tv_billtype = (TextView) findViewById(R.id.tv_billtype);
		tv_money = (TextView) findViewById(R.id.tv_money);
		tv_obacount = (TextView) findViewById(R.id.tv_obacount);
		tv_deaitype = (TextView) findViewById(R.id.tv_deaitype);
		tv_dealid = (TextView) findViewById(R.id.tv_dealid);
		tv_dealdate = (TextView) findViewById(R.id.tv_dealdate);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		dealtypeid = getIntent().getStringExtra("dealtypeid");
		String billid = getIntent().getStringExtra("billid");
		// Any value other than "1" or "2" leaves the label the layout already has.
		if (dealtypeid.equals("1")) {
			// 收入
			tv_billtype.setText("收入金额:");
		} else if (dealtypeid.equals("2")) {
			// 支出
			tv_billtype.setText("支出金额:");
		}
		initData(billid);
	}

	/** 请求数据 */
	public void initData(String id) {
		AsyncHttpClient client = new AsyncHttpClient();
		String url = StaticData.former_url + "index.php/iosduo/MyMoneyDetail";
		String timestamp = Long.toString(System.currentTimeMillis())
				.substring(0, 10);
		// Only id and timestamp are signed, in that key order, followed by the fixed "&nado"
		// suffix. The sig must come from exactly the values put into params below.
		String UndecreaseSig = "id=" + id + "&timestamp=" + timestamp + "&nado";
		String sig = MD5Tool.getMD5Str(UndecreaseSig);
		RequestParams params = new RequestParams();
		params.put("id", id);
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
		} else {
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					commissionDetailBean = GsonTools.changeGsonToBean(
							new String(arg2), CommissionDetailBean.class);
					// A code other than "0" or "1" leaves the screen unchanged, with no toast.
					if (commissionDetailBean.code.equals("0")) {
						// Filling the views is left to handler; 2 is the only what value that
						// handler acts on.
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);
					} else if (commissionDetailBean.code.equals("1")) {
						Toast.makeText(CountDtailActivity.this, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Toast.makeText(CountDtailActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
	}

	/** 回调handler */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// Income is shown with "+" in green and expense with "-" in red. For example,
				// money "50" with dealtypeid "2" displays "-50" in red. For any other type
				// tv_money stays unset, but the remaining three fields are still filled.
				if (dealtypeid.equals("1")) {
					tv_money.setText("+" + commissionDetailBean.data.money);
					tv_money.setTextColor(Color.parseColor("#32ad25"));
				} else if (dealtypeid.equals("2")) {
					tv_money.setText("-" + commissionDetailBean.data.money);
					tv_money.setTextColor(Color.parseColor("#f12223"));
				}
				tv_deaitype.setText(commissionDetailBean.data.specific_name);
				tv_dealid.setText(commissionDetailBean.data.tradeno);
				tv_dealdate.setText(commissionDetailBean.data.created_time);
				break;

			default:
				break;
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		}
	}
}
