/*
 * Registers an account by phone number and verification code. getCode checks that a number was
 * entered, then starts a countdown that locks the get-code label for about two minutes and posts a
 * signed code request. It unlocks the label early if the server rejects the request or the call
 * fails. regist posts phone, password and code with a signature. On success it stores the phone in
 * preferences and opens the login screen; otherwise it shows the server's info text. The timer is
 * cancelled in onDestroy so no ticks outlive the screen.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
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

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class RegistActivity extends Activity implements View.OnClickListener {

	private EditText et_phone, et_password, et_checkcode;
	private TextView tv_getcode;
	private Button btn_regist;
	/**
	 * Filled by regist and read later by its success callback, which saves phone. getCode uses its
	 * own local phone and does not update this field.
	 */
	private String phone = "", password = "", checkcode = "";
	TimerTask task;
	/**
	 * Null until countTime first runs. A new Timer replaces it on each code request, and callbacks
	 * cancel whichever one is current.
	 */
	Timer timer;
	private ProgressDialog pd;
	/**
	 * Seconds left in the resend countdown. getCode resets it to 120 before each new countdown.
	 */
	private int recLen = 120;
	/**
	 * One client instance is shared by the code request and the registration request.
	 */
	AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.regist);
		SysApplication.getInstance().addActivity(this);

		et_phone = (EditText) findViewById(R.id.et_phone);
		et_password = (EditText) findViewById(R.id.et_password);
		et_checkcode = (EditText) findViewById(R.id.et_code);
		tv_getcode = (TextView) findViewById(R.id.tv_getcode);
		btn_regist = (Button) findViewById(R.id.btn_regist);

		tv_getcode.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
	}

	public void getCode() {
		if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
		} else {
			String phone = et_phone.getText().toString().trim();
			if (phone.equals("")) {
				Toast.makeText(RegistActivity.this, "号码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The label is disabled and the countdown started before the request is sent, so
				// repeated taps cannot send duplicate requests while one is pending.
				recLen = 120;
				tv_getcode.setEnabled(false);
				countTime();
				String url = StaticData.former_url + "index.php/iosduo/GetCode";
				String timestamp = Long.toString(System.currentTimeMillis()).substring(0, 10);
				// Keys are in alphabetical order, telephone before timestamp, followed by a fixed
				// suffix, matching the pattern used by the other signed requests.
				String UndecreaseSig = "telephone=" + phone + "&timestamp=" + timestamp + "&YOUR_SIGN_SALT";
				String sig = MD5Tool.getMD5Str(UndecreaseSig);
				RequestParams params = new RequestParams();
				params.put("telephone", phone);
				params.put("timestamp", timestamp);
				params.put("sig", sig);
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(arg2));
							String code = jsonObject.getString("code");
							// Any code other than "0" stops the countdown and restores the label.
							// The toast reports that the account already exists.
							if (!code.equals("0")) {
								timer.cancel();
								tv_getcode.setEnabled(true);
								tv_getcode.setText("获取验证码");
								Toast.makeText(RegistActivity.this, "账号已存在", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// A reply that is not valid JSON, or that lacks code, takes the same
							// path as a network failure.
							onFailure(arg0, arg1, arg2, e);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						timer.cancel();
						tv_getcode.setEnabled(true);
						tv_getcode.setText("获取验证码");
						Toast.makeText(RegistActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * Only phone and password are required. An empty verification code is still sent and left for
	 * the server to reject.
	 */
	public void regist() {
		phone = et_phone.getText().toString().trim();
		password = et_password.getText().toString().trim();
		checkcode = et_checkcode.getText().toString().trim();
		if (phone.equals("") || password.equals("")) {
			Toast.makeText(this, "账号密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String url = StaticData.former_url + "index.php/iosduo/Register";
			String timestamp = Long.toString(System.currentTimeMillis()).substring(0, 10);
			String UndecreaseSig = "input_code=" + checkcode + "&password=" + password + "&telephone=" + phone + "&timestamp=" + timestamp + "&YOUR_SIGN_SALT";
			String sig = MD5Tool.getMD5Str(UndecreaseSig);
			RequestParams params = new RequestParams();
			params.put("password", password);
			params.put("telephone", phone);
			params.put("input_code", checkcode);
			params.put("timestamp", timestamp);
			params.put("sig", sig);
			if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
				Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
			} else {
				pd = ProgressDialog.show(this, null, "注册中...");
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(arg2));
							String info = jsonObject.getString("info");
							// info is read before code is checked, so a reply without info throws
							// and is handled as a failure even if code is "0".
							if (jsonObject.getString("code").equals("0")) {
								pd.dismiss();
								SharePrefUtil.saveString(getApplicationContext(), "phone", phone);
								// Saves the new phone so login can prefill it, and stores an empty
								// password.
								SharePrefUtil.saveString(getApplicationContext(), "password", "");
								Toast.makeText(RegistActivity.this, "注册成功，请登录", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(RegistActivity.this, LoginActivity.class);
								startActivity(intent);
							} else {
								pd.dismiss();
								Toast.makeText(RegistActivity.this, info, Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							onFailure(arg0, arg1, arg2, e);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2, Throwable arg3) {
						pd.dismiss();
						Toast.makeText(RegistActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	/**
	 * A TimerTask ticks once per second. Each tick decrements recLen and rewrites the label until
	 * the count drops below zero.
	 */
	public void countTime() {
		task = new TimerTask() {
			@Override
			public void run() {
				// TimerTask runs on the timer's background thread, so view changes are posted to
				// the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						recLen--;
						tv_getcode.setText("重发" + recLen + "秒");
						tv_getcode.setTextColor(Color.parseColor("#a2a2a1"));
						// From 120 the label shows 119 down to 0. On the 121st tick recLen becomes
						// -1, so the timer is cancelled and the label is re-enabled in its red
						// colour.
						if (recLen < 0) {
							timer.cancel();
							tv_getcode.setEnabled(true);
							tv_getcode.setText("获取验证码");
							tv_getcode.setTextColor(Color.parseColor("#d84a49"));
						}
					}
				});
			}
		};
		// The true argument makes it a daemon thread. The first tick comes after a one-second
		// delay, and later ticks follow every second.
		timer = new Timer(true);
		timer.schedule(task, 1000, 1000);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// timer is null if no code was ever requested on this screen.
		if (timer != null) {
			timer.cancel();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_regist: {
			regist();
			break;
		}
		case R.id.tv_getcode: {
			getCode();
			break;
		}
		default:
			break;
		}
	}

}
