/*
 * Login screen and launcher of registration and password recovery. onCreate pre-fills the last
 * successful phone number, calls findFlag to load a region flag into StaticData.regionFlag, and
 * starts an update check. login posts the phone and password with a timestamp signature. On code 0
 * it saves phone, userid and username to shared preferences, puts userid and serviceid into
 * StaticData, and opens MainActivity. Codes 1 and 2 show toasts. The progress dialog is shared
 * with a Handler that also dismisses it.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.FindFlag;
import com.example.manydecoration.bean.User;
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

public class LoginActivity extends Activity implements View.OnClickListener {

	private TextView tv_forget;
	private EditText edt_username;
	private EditText edt_password;
	private Button btn_login;
	private Button btn_regist;
	private UpdateManager mUpdateManager;// 更新管理

	/**
	 * Kept as a field so the success callback saves the same phone number that was submitted, even
	 * if the text box changes meanwhile.
	 */
	private String phone = "";
	private String password = "";
	private ProgressDialog pd;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login);
		SysApplication.getInstance().addActivity(this);

		tv_forget = (TextView) findViewById(R.id.tv_forget);
		edt_username = (EditText) findViewById(R.id.edt_username);
		edt_password = (EditText) findViewById(R.id.edt_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_regist = (Button) findViewById(R.id.btn_regist);

		// The phone key exists only after an earlier successful login, so a first launch leaves
		// the box empty.
		if (SharePrefUtil.contains(getApplicationContext(), "phone")) {
			edt_username.setText(SharePrefUtil.getString(
					getApplicationContext(), "phone", ""));
		}

		// Runs on every creation, independently of login; regionFlag is set later, whenever the
		// response arrives.
		findFlag();

		// 更新
		mUpdateManager = new UpdateManager(this);
		tv_forget.setOnClickListener(this);

		mUpdateManager.checkupdate(this);
		btn_login.setOnClickListener(this);
		btn_regist.setOnClickListener(this);
	}
	
	public void login() {
		phone = edt_username.getText().toString().trim();
		password = edt_password.getText().toString().trim();

		if (phone.equals("") || password.equals("")) {
			Toast.makeText(this, "账号密码不能为空", Toast.LENGTH_SHORT).show();
		} else {
			if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
				Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			} else {
				AsyncHttpClient client = new AsyncHttpClient();
				String url = StaticData.former_url + "index.php/iosduo/Login";

				// Whole seconds taken from the first ten digits of the millisecond clock, as in
				// the other signed requests.
				String timestamp = Long.toString(System.currentTimeMillis())
						.substring(0, 10);
				// Keys password, telephone and timestamp appear in alphabetical order, followed by
				// the fixed suffix; the MD5 of this string is sent as sig.
				String UndecreaseSig = "password=" + password + "&telephone="
						+ phone + "&timestamp=" + timestamp + "&YOUR_SIG_SALT";
				String sig = MD5Tool.getMD5Str(UndecreaseSig);
				RequestParams params = new RequestParams();
				params.put("password", password);
				params.put("telephone", phone);
				params.put("timestamp", timestamp);
				params.put("sig", sig);
				// The dialog is created only after both checks pass, so each callback of this
				// request has a live pd to dismiss.
				pd = ProgressDialog.show(this, null, "登录中...");
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
							Throwable error) {

						pd.dismiss();
						Toast.makeText(LoginActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();

					}

					@Override
					public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

						// GsonTools maps the body onto User; only code and, on success, data's
						// userid, username and serviceid are read.
						User user = GsonTools.changeGsonToBean(
								new String(responseBody), User.class);

						// Message 2 makes the handler dismiss the dialog on the UI thread; a code
						// other than 0, 1 or 2 gets no toast, so this is its only dismissal.
						Message msg = new Message();
						msg.what = 2;
						handler.sendMessage(msg);

						if (user.code == 0) {
							pd.dismiss();
							SharePrefUtil.saveString(getApplicationContext(),
									"phone", phone);
							SharePrefUtil.saveString(getApplicationContext(),
									"userid", user.data.userid);
							SharePrefUtil.saveString(getApplicationContext(),
									"username", user.data.username);
							// parseInt needs userid to be a decimal integer string; any other
							// value throws NumberFormatException here, after the preferences are
							// already saved.
							StaticData.userid = Integer
									.parseInt(user.data.userid);
							StaticData.serviceid = user.data.serviceid;
							Intent intent = new Intent();
							intent.setClass(LoginActivity.this,
									MainActivity.class);
							startActivity(intent);
						} else if (user.code == 1) {
							pd.dismiss();
							Toast.makeText(LoginActivity.this, "密码错误",
									Toast.LENGTH_SHORT).show();
						} else if (user.code == 2) {
							pd.dismiss();
							Toast.makeText(LoginActivity.this, "账号不存在",
									Toast.LENGTH_SHORT).show();
						}
					}
				});
			}
		}
	}
	/**
	 * Signs only the timestamp and shows no dialog. On failure it shows a toast; if code is not 0,
	 * StaticData.regionFlag keeps its previous value.
	 */
	public void findFlag(){
		if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
		} else {
			AsyncHttpClient client = new AsyncHttpClient();
			String url = StaticData.former_url + "index.php/iosduo/FindFlag";

			String timestamp = Long.toString(System.currentTimeMillis())
					.substring(0, 10);
			String UndecreaseSig = "timestamp=" + timestamp + "&YOUR_SIG_SALT";
			String sig = MD5Tool.getMD5Str(UndecreaseSig);
			RequestParams params = new RequestParams();
			params.put("timestamp", timestamp);
			params.put("sig", sig);
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
						Throwable error) {

					Toast.makeText(LoginActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();

				}

				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

					FindFlag ff = GsonTools.changeGsonToBean(
							new String(responseBody), FindFlag.class);
					
					if (ff.code == 0) {
						StaticData.regionFlag = ff.data.flag;
					}
				}
			});
		}
	}
	
	/**
	 * Created while the activity is constructed on the main thread, so messages sent to it are
	 * handled on that thread's looper.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2:
				pd.dismiss();
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_regist:
			// The register and forgot-password screens are opened without finishing this one, so
			// Back returns to the login form.
			Intent intent = new Intent();
			intent.setClass(this, RegistActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_forget:
			Intent intent2 = new Intent();
			intent2.setClass(this, FindPassActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}
}
