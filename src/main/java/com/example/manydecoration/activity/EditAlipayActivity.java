/*
 * Lets the user replace the Alipay account and real name. The current values come from the
 * "alipay" and "alipayname" extras and are shown read-only, while the new values are typed into
 * two edit fields. The confirm button calls submit, which requires both fields and posts them,
 * signed, with the stored userid and a seconds timestamp. On code "0" it shows a success toast and
 * opens PersonalInfoActivity. Other codes, an unparsable body and request failures dismiss the
 * progress dialog and show an error toast.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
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

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class EditAlipayActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_back;
	/**
	 * The text views show the existing account and name; the edit fields below take the
	 * replacements.
	 */
	private TextView tv_dangname, tv_dangzhi;
	private EditText et_zhi, et_realname;
	private Button btn_ensure;
	/**
	 * Shown by submit only once the network check passes, and dismissed on every response path.
	 */
	private ProgressDialog pd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editalipay);
		SysApplication.getInstance().addActivity(this);
		tv_dangzhi = (TextView) findViewById(R.id.tv_dangzhi);
		tv_dangname = (TextView) findViewById(R.id.tv_dangname);
		et_zhi = (EditText) findViewById(R.id.et_zhi);
		et_realname = (EditText) findViewById(R.id.et_realname);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
		btn_ensure.setOnClickListener(this);

		String alipaycount = getIntent().getStringExtra("alipay");
		String alipayname = getIntent().getStringExtra("alipayname");
		tv_dangname.setText(alipayname);
		tv_dangzhi.setText(alipaycount);

		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
	}

	public void submit() {
		String alipay = et_zhi.getText().toString().trim();
		String realname = et_realname.getText().toString().trim();
		// Both values are required after trimming; if either is empty, nothing is signed or sent.
		if (alipay.equals("") || realname.equals("")) {
			Toast.makeText(this, "请填全信息", Toast.LENGTH_SHORT).show();
		} else {
			String userid = SharePrefUtil.getString(getApplicationContext(),
					"userid", "");
			AsyncHttpClient client = new AsyncHttpClient();
			String url = StaticData.former_url
					+ "index.php/iosduo/UpdateAlipay";
			// Keeping the first 10 digits of the millisecond clock gives seconds; for example,
			// 1234567890123 becomes "1234567890".
			String timestamp = Long.toString(System.currentTimeMillis())
					.substring(0, 10);
			// The keys are signed in alphabetical order (alipay_account, alipay_name, timestamp,
			// userid), then the fixed "&nado" suffix is added. They must match the names and
			// values put into params below, or the signature no longer fits the request.
			String UndecreaseSig = "alipay_account=" + alipay + "&alipay_name="
					+ realname + "&timestamp=" + timestamp + "&userid="
					+ userid + "&nado";
			String sig = MD5Tool.getMD5Str(UndecreaseSig);
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("alipay_account", alipay);
			params.put("alipay_name", realname);
			params.put("timestamp", timestamp);
			params.put("sig", sig);
			// The request is built before this check; with no network only the toast appears and
			// no dialog is shown.
			if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
				Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
						Toast.LENGTH_SHORT).show();
			} else {
				pd = ProgressDialog.show(this, null, "提交中...");
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									arg2));
							String code = jsonObject.getString("code");
							// On success this activity is not finished, so it stays on the back
							// stack under the newly started PersonalInfoActivity.
							if (code.equals("0")) {
								pd.dismiss();
								Toast.makeText(EditAlipayActivity.this, "修改成功",
										Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(EditAlipayActivity.this,
										PersonalInfoActivity.class);
								startActivity(intent);
							} else {
								pd.dismiss();
								Toast.makeText(EditAlipayActivity.this, "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Routes a body that is not valid JSON through onFailure, so the
							// dialog is dismissed and the network-error toast is shown.
							onFailure(arg0, arg1, arg2, e);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						pd.dismiss();
						Toast.makeText(EditAlipayActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the screen and discards whatever was typed.
		case R.id.ib_back:
			finish();
			break;
		case R.id.btn_ensure:
			submit();
			break;
		default:
			break;
		}
	}
}
