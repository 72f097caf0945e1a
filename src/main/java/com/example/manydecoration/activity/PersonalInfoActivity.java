/*
 * Loads the signed-in user's profile from the server and shows the name, sex, company and Alipay
 * account. Each row opens a screen for editing that field. initData posts a signed request.
 * onSuccess parses the reply into the shared person field, and onFinish sends message 2 to
 * handler, which fills the text views. Until person is set, every data-backed row shows a toast
 * instead of opening an editor. The sex editor is started for a result, so its choice comes back
 * through onActivityResult with request code 1.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.PersonalInfoBean;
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

public class PersonalInfoActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_back;
	private TextView tv_realname,tv_sex,tv_company,tv_zhifubao,tv_yao;
	private RelativeLayout rl_realname,rl_sex,rl_company,rl_zhifubao,rl_resetpass,rl_yao;
	/**
	 * Created in initData only when the network check passes, and dismissed by the response
	 * callbacks; it stays null if the device was offline.
	 */
	private ProgressDialog pd;
	
	/**
	 * Stays null until a response parses successfully. The handler and onClick both check it
	 * before reading person.data.
	 */
	private PersonalInfoBean person = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personalinfo);
		SysApplication.getInstance().addActivity(this);
		
		tv_realname = (TextView) findViewById(R.id.tv_realname);
		tv_sex = (TextView) findViewById(R.id.tv_sex);
		tv_company = (TextView) findViewById(R.id.tv_company);
		tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
		tv_yao = (TextView) findViewById(R.id.tv_yao);
		
		rl_realname = (RelativeLayout) findViewById(R.id.rl_realname);
		rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
		rl_company = (RelativeLayout) findViewById(R.id.rl_company);
		rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		rl_resetpass = (RelativeLayout) findViewById(R.id.rl_resetpass);
		rl_yao = (RelativeLayout) findViewById(R.id.rl_yao);
		
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		
		ib_back.setOnClickListener(this);
		rl_realname.setOnClickListener(this);
		rl_sex.setOnClickListener(this);
		rl_company.setOnClickListener(this);
		rl_zhifubao.setOnClickListener(this);
		rl_resetpass.setOnClickListener(this);
		rl_yao.setOnClickListener(this);
		
		// A non-empty serviceid means an invitation code is already linked, so the row is greyed,
		// shows that code and is disabled. An empty serviceid keeps the row clickable and shows a
		// prompt in dark text.
		if(StaticData.serviceid.equals("")){
			tv_yao.setText("请填写邀请码");
			tv_yao.setTextColor(Color.parseColor("#494a45"));
			rl_yao.setEnabled(true);
		}else{
			rl_yao.setEnabled(false);
			tv_yao.setText("已关联的邀请码"+StaticData.serviceid);
			tv_yao.setTextColor(Color.parseColor("#b1b1b1"));
		}
		
		initData();
		
		
	}

	/**
	 * Reads userid from shared preferences, with an empty string if it is absent, and posts it
	 * with a timestamp and signature. The result arrives asynchronously, so person is still null
	 * when onCreate returns.
	 */
	public void initData(){
		String userid = SharePrefUtil.getString(getApplicationContext(), "userid","");
		
		AsyncHttpClient client = new AsyncHttpClient();
	    String url = StaticData.former_url+"index.php/iosduo/PersonInfo";
	    // Keeps the first 10 digits of the millisecond clock, which gives whole seconds; for
	    // example 1234567890123 becomes 1234567890.
	    String timestamp = Long.toString(System.currentTimeMillis()).substring(0, 10);
	    // Keys are listed in alphabetical order with a fixed suffix appended. MD5Tool.getMD5Str
	    // turns the result into the sig value, so the order and spelling here must match what the
	    // server expects.
	    String UndecreaseSig = "timestamp="+timestamp+"&userid="+userid+"&YOUR_SIGN_SALT";
	    String sig = MD5Tool.getMD5Str(UndecreaseSig);
	    RequestParams params = new RequestParams();
	    params.put("userid", userid);
	    params.put("timestamp", timestamp);
	    params.put("sig", sig);
	    // When offline, no request is sent and no message reaches handler, so person stays null
	    // and every gated row keeps showing the reconnect toast until the screen is reopened.
	    if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}else{
			pd = ProgressDialog.show(this, null, "加载中...");
			client.post(url,
			params,
			new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Replaces person with the parsed bean. The text views are filled later by
					// handler, not here.
					person = GsonTools.changeGsonToBean(new String(arg2), PersonalInfoBean.class);
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
					Toast.makeText(PersonalInfoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					pd.dismiss();
				}
				@Override
		 		public void onFinish() {
		 			super.onFinish();
		 			pd.dismiss();
					Message msg = new Message();
					msg.what = 2;
					handler.sendMessage(msg);
		 		}
	
			});
		}
		
	}
	
	/**
	 * Message 2 is the only case handled; any other what value is ignored.
	 */
	public Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 2:
				// the request may have failed, leaving no data to show
				if (person != null) {
					tv_realname.setText(person.data.username);
					tv_sex.setText(person.data.sex);
					tv_company.setText(person.data.company);
					tv_zhifubao.setText(person.data.alipay_account);
				}
				break;

			default:
				break;
			}
		}
	};
	
	/**
	 * Only request code 1, from the sex row, is handled. Result "1" shows 男 and "2" shows 女, and
	 * any other value leaves the label unchanged.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		switch (requestCode) {
			case 1:{
				if (resultCode == Activity.RESULT_OK) {
					String sex = data.getStringExtra("sex");
					if(sex.equals("1")){
						tv_sex.setText("男");
					}else if(sex.equals("2")){
						tv_sex.setText("女");
					}
				}
				break;
			}
			
			default:{
				break;
			}
		}
	}

	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:{
			finish();
			break;
		}
		case R.id.rl_realname:{
			// The realname, sex, company and Alipay rows share this guard because each one passes
			// a field of person.data to its editor.
			if(person==null){
				Toast.makeText(getApplicationContext(), "请联网后重新进入！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, UpdateNameActivity.class);
				intent.putExtra("username", person.data.username);
				startActivity(intent);
			}
			break;
		}
		case R.id.rl_sex:{
			if(person==null){
				Toast.makeText(getApplicationContext(), "请联网后重新进入！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, SexActivity.class);
				intent.putExtra("sexid", person.data.sex);
				// Request code 1 routes the chosen value back to the case 1 branch of
				// onActivityResult.
				startActivityForResult(intent, 1);
			}
			break;
		}
		case R.id.rl_company:{
			if(person==null){
				Toast.makeText(getApplicationContext(), "请联网后重新进入！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, CompanyActivity.class);
				intent.putExtra("company", person.data.company);
				startActivity(intent);
			}
			break;
		}
		case R.id.rl_zhifubao:{
			if(person==null){
				Toast.makeText(getApplicationContext(), "请联网后重新进入！", Toast.LENGTH_SHORT).show();
			}else{
				Intent intent = new Intent();
				intent.setClass(PersonalInfoActivity.this, EditAlipayActivity.class);
				intent.putExtra("alipay", person.data.alipay_account);
				intent.putExtra("alipayname", person.data.alipay_name);
				startActivity(intent);
			}			
			break;
		}
		// Password reset and the invitation row do not read person, so they work even when loading
		// failed.
		case R.id.rl_resetpass:{
			Intent intent = new Intent();
			intent.setClass(PersonalInfoActivity.this, EditPassActivity.class);
			intent.putExtra("title", "2");
			startActivity(intent);
			break;
		}
		case R.id.rl_yao:{
			Intent intent = new Intent();
			intent.setClass(PersonalInfoActivity.this, InvitationActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}		
	}

}
