/*
 * Lets the user edit a company name. The field is prefilled from the "company" intent extra, the
 * delete icon clears it, and the confirm button runs submit. submit posts the trimmed name with
 * the stored userid, a seconds timestamp and an MD5 signature. A response code of "0" opens
 * PersonalInfoActivity; any other code, an unparsable body or a failed request dismisses the
 * progress dialog and shows a toast.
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

public class CompanyActivity extends Activity implements View.OnClickListener {
	private EditText et_company;
	private Button btn_ensure;
	/**
	 * Created in submit just before the request is posted; every response path dismisses it, so
	 * the callbacks rely on it having been set first.
	 */
	private ProgressDialog pd;
	private ImageButton ib_back;
	private ImageView iv_delete;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.company);

		et_company = (EditText) findViewById(R.id.et_company);
		btn_ensure = (Button) findViewById(R.id.btn_ensure);
		iv_delete = (ImageView) findViewById(R.id.iv_deletecom);

		// When the extra is absent this is null and the field shows as empty.
		String companyname = getIntent().getStringExtra("company");
		et_company.setText(companyname);

		iv_delete.setOnClickListener(this);
		btn_ensure.setOnClickListener(this);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
	}

	public void submit() {
		String company = et_company.getText().toString().trim();
		// Because of the trim above, input made only of spaces also counts as empty, and no
		// request is sent.
		if (company.equals("")) {
			Toast.makeText(this, "公司不能为空", Toast.LENGTH_SHORT).show();
		} else {
			String userid = SharePrefUtil.getString(getApplicationContext(),
					"userid", "");
			AsyncHttpClient client = new AsyncHttpClient();
			String url = StaticData.former_url
					+ "index.php/iosduo/UpdateCompany";
			// Present-day millisecond values have 13 digits, so keeping the first 10 gives whole
			// seconds; for example, 1234567890123 becomes "1234567890".
			String timestamp = Long.toString(System.currentTimeMillis())
					.substring(0, 10);
			// The signed string repeats the posted keys in alphabetical order, followed by the
			// fixed "&nado" suffix. Renaming, adding or reordering a parameter needs the same
			// change here, or sig no longer matches the values posted.
			String UndecreaseSig = "company=" + company + "&timestamp="
					+ timestamp + "&userid=" + userid + "&nado";
			String sig = MD5Tool.getMD5Str(UndecreaseSig);
			RequestParams params = new RequestParams();
			params.put("userid", userid);
			params.put("company", company);
			params.put("timestamp", timestamp);
			params.put("sig", sig);
			// The client, params and signature are built before this check, so with no network
			// they are just dropped.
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
							if (code.equals("0")) {
								pd.dismiss();
								Intent intent = new Intent();
								intent.setClass(CompanyActivity.this,
										PersonalInfoActivity.class);
								startActivity(intent);
							} else {
								pd.dismiss();
								Toast.makeText(CompanyActivity.this, "修改失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// Reuses onFailure so that a body which is not valid JSON still
							// dismisses the dialog and shows the network-error toast.
							onFailure(arg0, arg1, arg2, e);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						pd.dismiss();
						Toast.makeText(CompanyActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Back closes the screen without submitting the edited text.
		case R.id.ib_back:
			finish();
			break;
		case R.id.iv_deletecom:
			et_company.setText("");
			break;
		case R.id.btn_ensure:
			submit();
			break;
		default:
			break;
		}
	}
}
