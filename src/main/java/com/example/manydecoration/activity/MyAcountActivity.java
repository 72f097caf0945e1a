/*
 * Displays the logged-in user's account total and links to the detail and withdrawal screens.
 * initData runs from onCreate and posts the stored user id with a timestamp signature. onSuccess
 * parses the reply into acountBean. onFinish, which follows either outcome, sends message 2 to the
 * handler, which writes the total into tv_acount. The progress dialog is dismissed by whichever
 * callback ran.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.MyAcountBean;
import com.example.manydecoration.comm.PublicVoid;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.GsonTools;
import com.example.manydecoration.util.MD5Tool;
import com.example.manydecoration.util.SharePrefUtil;
import com.example.manydecoration.util.SysApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

public class MyAcountActivity extends Activity implements View.OnClickListener{

	private RelativeLayout rl_acountdetail,rl_tixian;
	private ImageButton ib_back;
	private TextView tv_acount;
	private ProgressDialog pd;
	/**
	 * Stays null until a successful response is parsed; it is written by the HTTP callback and
	 * read by the handler.
	 */
	private MyAcountBean acountBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myacount);
		SysApplication.getInstance().addActivity(this);

		rl_acountdetail=(RelativeLayout)findViewById(R.id.rl_acountdetail);
		rl_tixian=(RelativeLayout)findViewById(R.id.rl_tixian);
		tv_acount=(TextView)findViewById(R.id.tv_acount);
		
		rl_acountdetail.setOnClickListener(this);
		rl_tixian.setOnClickListener(this);
		
		ib_back=(ImageButton)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		
		initData();
	}
	
	public void initData(){
		String userid=SharePrefUtil.getString(getApplicationContext(), "userid", "");
		AsyncHttpClient client = new AsyncHttpClient();
		String url= StaticData.former_url+"index.php/iosduo/MyMoney";
		// Whole seconds from the first ten digits of the millisecond clock, used both as a
		// parameter and in the signature.
		String timestamp = Long.toString(System.currentTimeMillis()).substring(0,10);
		// Keys timestamp and userid appear in alphabetical order, followed by the fixed suffix;
		// the MD5 of this string is sent as sig.
		String UndecreaseSig="timestamp="+timestamp+"&userid="+userid+"&YOUR_SIG_SALT";
		String sig=MD5Tool.getMD5Str(UndecreaseSig);		
		RequestParams params = new RequestParams();		
		params.put("userid", userid);
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		// With no network only a toast is shown: no dialog is opened and the total label keeps its
		// layout text.
		if(PublicVoid.isNetworkAvailable(getApplicationContext())==0){
			Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！", Toast.LENGTH_SHORT).show();			
		}else{
		pd=ProgressDialog.show(this, null, "加载中...");
		client.post(url, params,new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				Toast.makeText(MyAcountActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
				pd.dismiss();
			}
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				System.out.println(new String(responseBody));
				// The raw body is printed first; if Gson cannot map it onto MyAcountBean,
				// acountBean stays as it was.
				acountBean=GsonTools.changeGsonToBean(new String(responseBody), MyAcountBean.class);
				pd.dismiss();
			}
			@Override
			public void onFinish() {
				super.onFinish();
				Message msg=new Message();
				msg.what=2;
				handler.sendMessage(msg);
			}
		});
		}
	}
	
		public Handler handler=new Handler() {
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case 2:
					// no account data after a failed or unparsable request
					if (acountBean != null) {
						// The label shows totalamount from the data object after a fixed prefix.
						tv_acount.setText("账户总额："+acountBean.data.totalamount);
					}
					break;
				default:
					break;
				}
			};
		};
		
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.rl_acountdetail:
			Intent intent1=new Intent();
			intent1.setClass(this, MyCommissionActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_tixian:
			Intent intent2=new Intent();
			intent2.setClass(this, WithdrawsActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

}
