/*
 * Lets a logged-in user link an invitation code to their account. onCreate wires the confirm and
 * back buttons to onClick, which either finishes the screen or calls submit. submit reads the
 * code, signs it together with the stored user id and a seconds timestamp, and posts it. The
 * response handler dismisses the progress dialog in every branch. Only on code "0" does it copy
 * the code into StaticData.serviceid and open PersonalInfoActivity.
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

public class InvitationActivity extends Activity implements View.OnClickListener{

	private EditText et_invitation;
	private Button btn_ensure;
	private ImageButton ib_back;
	private ProgressDialog pd;
	
	/**
	 * Kept as a field so the asynchronous success callback can copy the exact submitted code into
	 * StaticData after the request returns.
	 */
	private String invitation="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.invitation);
		SysApplication.getInstance().addActivity(this);

		et_invitation=(EditText)findViewById(R.id.et_invitation);
		btn_ensure=(Button)findViewById(R.id.btn_ensure);
		
		btn_ensure.setOnClickListener(this);
		ib_back=(ImageButton)findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
	}
	
	public void submit(){
		// Trimming makes a whitespace-only entry count as empty, so it gets the fill-in prompt
		// instead of a request.
		invitation=et_invitation.getText().toString().trim();
		if(invitation.equals("")){
			Toast.makeText(this, "请填写邀请码", Toast.LENGTH_SHORT).show();
		}else{
			// The user id is the one LoginActivity saves after a successful login; with no saved
			// id, an empty string is sent and signed.
			String userid=SharePrefUtil.getString(getApplicationContext(), "userid", "");
			AsyncHttpClient client = new AsyncHttpClient();
			String url= StaticData.former_url+"index.php/iosduo/UpdateInviteCode";
			// The first ten digits of the millisecond clock give whole seconds, e.g. 1700000000123
			// becomes "1700000000"; this holds while the millisecond value has 13 digits.
			String timestamp = Long.toString(System.currentTimeMillis()).substring(0,10);
			// Joins the same three values sent below, with keys in alphabetical order, plus a
			// fixed suffix; the MD5 of this string goes out as sig, so any change to a value, key
			// or order changes the hash.
			String UndecreaseSig="serviceid="+invitation+"&timestamp="+timestamp+"&userid="+userid+"&YOUR_SIG_SALT";
			String sig=MD5Tool.getMD5Str(UndecreaseSig);		
			RequestParams params = new RequestParams();		
			params.put("userid", userid);
			params.put("serviceid", invitation);
			params.put("timestamp", timestamp);
			params.put("sig", sig);
			// A result of 0 means no network: only a toast is shown, no dialog is opened and
			// nothing is sent.
			if(PublicVoid.isNetworkAvailable(getApplicationContext())==0){
				Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！", Toast.LENGTH_SHORT).show();				
			}else{
			// Stored in a field so that both response callbacks can dismiss it.
			pd=ProgressDialog.show(this, null, "提交中...");
			client.post(url, params,new AsyncHttpResponseHandler() {
				
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
					pd.dismiss();
					Toast.makeText(InvitationActivity.this, "网络异常",Toast.LENGTH_SHORT).show();
					
				}
				
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				    try {
				    	// The body must be JSON with a string "code": "0" means linked, "1" means
				    	// no matching code, and any other value means the link failed.
				    	JSONObject json = new JSONObject(new String(responseBody));
				    	String code = json.getString("code");
				    	if(code.equals("0")){
				    		pd.dismiss();
				    		StaticData.serviceid=invitation;
				    		Toast.makeText(InvitationActivity.this, "邀请码关联成功", Toast.LENGTH_SHORT).show();
				    		Intent intent=new Intent();
							intent.setClass(InvitationActivity.this, PersonalInfoActivity.class);
							startActivity(intent);
				    	}else if(code.equals("1")){
				    		pd.dismiss();
				    		Toast.makeText(InvitationActivity.this, "无法匹配邀请码", Toast.LENGTH_SHORT).show();
				    	}else{
				    		pd.dismiss();
				    		Toast.makeText(InvitationActivity.this, "关联失败", Toast.LENGTH_SHORT).show();
				    	}
				    	
				    } catch (JSONException e) {
				    	e.printStackTrace();
				    	// A body that is not valid JSON is routed to onFailure, so the dialog is
				    	// still dismissed and the network-error toast is shown.
				    	onFailure(statusCode, headers, responseBody, e);
				    }
					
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
		case R.id.btn_ensure:
			submit();
			break;
		default:
			break;
		}
	}

}
