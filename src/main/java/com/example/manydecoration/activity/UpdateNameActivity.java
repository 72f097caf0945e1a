/*
 * Edits the user's display name: the current name arrives in the "username" extra and fills the
 * field, a delete icon clears it, and the confirm button sends the trimmed text to the UpdateName
 * endpoint. The request carries the stored user id, a ten-digit seconds timestamp, and an MD5
 * signature over the fields in alphabetical order plus a fixed suffix. A progress dialog stays up
 * while the post runs. On code "0" the new name is saved to shared preferences under "username"
 * and PersonalInfoActivity is started.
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
import android.widget.ImageView;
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

public class UpdateNameActivity extends Activity implements
		View.OnClickListener {
	private Button btn_ensure;
	private EditText et_name;
	private ImageButton ib_back;
	private ImageView iv_delete;
	private ProgressDialog pd;
	/**
	 * Trimmed name from the latest submit; the success callback saves this field, so it must be
	 * assigned before the post starts.
	 */
	private String name;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editname);
		SysApplication.getInstance().addActivity(this);
		this.et_name = ((EditText) findViewById(R.id.et_name));
		this.btn_ensure = ((Button) findViewById(R.id.btn_ensure));
		this.iv_delete = ((ImageView) findViewById(R.id.iv_delete));
		this.btn_ensure.setOnClickListener(this);
		this.iv_delete.setOnClickListener(this);
		String username = getIntent().getStringExtra("username");
		this.et_name.setText(username);
		this.ib_back = ((ImageButton) findViewById(R.id.ib_back));
		this.ib_back.setOnClickListener(this);
	}

	public void submit() {
		// Input that is only whitespace trims to empty and is refused before any request is built.
		name = this.et_name.getText().toString().trim();
		if (name.equals("")) {
			Toast.makeText(this, "姓名不能为空", Toast.LENGTH_SHORT).show();
		}else{
			String userid = SharePrefUtil.getString(getApplicationContext(),
			"userid", "");
			AsyncHttpClient client = new AsyncHttpClient();
			String url = StaticData.former_url + "index.php/iosduo/UpdateName";
			String timestamp = Long.toString(System.currentTimeMillis())
					.substring(0, 10);
			// Fields run in alphabetical order (timestamp, userid, username); the signed string
			// and the posted params use the same strings, so the digest matches what is sent.
			String UndecreaseSig = "timestamp=" + timestamp + "&userid=" + userid + "&username=" + name
					+ "&SIG_SALT_PLACEHOLDER";
			String sig = MD5Tool.getMD5Str(UndecreaseSig);
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("username", name);
			params.put("timestamp", timestamp);
			params.put("sig", sig);
			if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
				Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！", Toast.LENGTH_SHORT).show();
			}else{
				// Kept in a field because both callbacks dismiss it. Each path through onSuccess
				// or onFailure calls dismiss exactly once, including the JSON error path, which
				// throws before the success branch dismisses.
				pd = ProgressDialog.show(UpdateNameActivity.this, null,"提交中...");
				client.post(url, params, new AsyncHttpResponseHandler() {
					public void onSuccess(int statusCode,
							Header[] headers, byte[] responseBody) {
						try {
							JSONObject jsonObject = new JSONObject(new String(responseBody));
							if (jsonObject.getString("code").equals("0")) {
								pd.dismiss();
								SharePrefUtil.saveString(getApplicationContext()
										, "username", name);
								Toast.makeText(UpdateNameActivity.this,
										"修改成功", Toast.LENGTH_SHORT).show();
								Intent intent = new Intent();
								intent.setClass(
										UpdateNameActivity.this,PersonalInfoActivity.class);
								// The profile screen is started without finishing this one, so
								// this editor stays on the back stack.
								startActivity(intent);
							}else{
								pd.dismiss();
								Toast.makeText(UpdateNameActivity.this, "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparsable reply falls through to onFailure, which dismisses the
							// dialog and shows the network error toast.
							onFailure(statusCode, headers, responseBody, e);
						}
					}

					public void onFailure(int statusCode,
							Header[] headers, byte[] responseBody,
							Throwable error) {
						pd.dismiss();
						Toast.makeText(UpdateNameActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
			}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.iv_delete:
			et_name.setText("");
			break;
		case R.id.btn_ensure:
			submit();
			
			break;
		default:
			break;
		}

	}
}
