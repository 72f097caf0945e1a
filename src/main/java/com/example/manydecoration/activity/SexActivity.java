/*
 * Lets the user pick a sex: the current choice comes in the "sexid" extra, and a tap on either row
 * sends the new one to the UpdateSex endpoint. A tap calls submit with "1" or "2". submit signs
 * the request with an MD5 of the fields and a fixed suffix. When the reply's code is "0", the
 * activity returns RESULT_OK with the chosen value under "sex" and closes. The value is kept in a
 * field so the asynchronous callback can read it.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.comm.PublicVoid;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.MD5Tool;
import com.example.manydecoration.util.SharePrefUtil;
import com.example.manydecoration.util.SysApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class SexActivity extends Activity implements View.OnClickListener {
	private RelativeLayout rl_boy, rl_girl;
	private ImageView iv_checkboy, iv_checkgirl;
	private ImageButton ib_back;
	/**
	 * Set by submit before the request is sent and read by the success callback. It holds the code
	 * that was sent ("1" or "2"), not the text labels compared in onCreate.
	 */
	private String chosenSex = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sex);
		SysApplication.getInstance().addActivity(this);
		rl_boy = (RelativeLayout) findViewById(R.id.rl_boy);
		rl_girl = (RelativeLayout) findViewById(R.id.rl_girl);
		iv_checkboy = (ImageView) findViewById(R.id.iv_checkboy);
		iv_checkgirl = (ImageView) findViewById(R.id.iv_checkgirl);
		String sexid = getIntent().getStringExtra("sexid");
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		// Only the two exact labels mark a row; any other value leaves both check images as the
		// layout defines them.
		if (sexid.equals("男")) {
			iv_checkboy.setVisibility(View.VISIBLE);
			iv_checkgirl.setVisibility(View.GONE);
		} else if(sexid.equals("女")){
			iv_checkgirl.setVisibility(View.VISIBLE);
			iv_checkboy.setVisibility(View.GONE);
		}
		rl_boy.setOnClickListener(this);
		rl_girl.setOnClickListener(this);
	}
	public void submit(String sexid){
		chosenSex = sexid;
		String userid = SharePrefUtil.getString(getApplicationContext(),
				"userid", "");
		AsyncHttpClient client = new AsyncHttpClient();
		String url =StaticData.former_url+ "index.php/iosduo/UpdateSex";
		// Keeps the first ten digits of the millisecond clock, which is whole seconds while the
		// value has 13 digits: 1234567890123 becomes "1234567890".
		String timestamp = Long.toString(System.currentTimeMillis())
		.substring(0, 10);
		// Keys are in alphabetical order (sex, timestamp, userid), and the same strings are posted
		// as parameters, so the digest covers exactly the values sent.
		String UndecreaseSig = "sex=" + sexid + "&timestamp="
				+ timestamp + "&userid=" + userid + "&SIG_SALT_PLACEHOLDER";
		String sig = MD5Tool.getMD5Str(UndecreaseSig);
		RequestParams params = new RequestParams();
		params.put("userid", userid);
		params.put("sex", sexid);
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		// The request is fully built first but only posted when the network check returns nonzero;
		// with no network only a toast appears.
		if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(),
					"无网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
		}else{
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					try {
						JSONObject jsonObject = new JSONObject(new String(arg2));
						String code = jsonObject.getString("code");
						if (code.equals("0")) {
							Intent intent = new Intent();
							intent.putExtra("sex", chosenSex);
							// The caller receives the submitted code under "sex"; any other reply
							// code keeps the activity open with a failure toast.
							SexActivity.this.setResult(RESULT_OK, intent);
							finish();
						} else {
							Toast.makeText(SexActivity.this, "修改失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
						// A body that is not JSON or lacks "code" gets the same network error
						// toast as a failed request.
						onFailure(arg0, arg1, arg2, e);
					}
				}

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					Toast.makeText(SexActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}
			});
		}
		
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.rl_boy:
			submit("1");
			break;
		case R.id.rl_girl:
			submit("2");
			break;
		default:
			break;
		}

	}

}
