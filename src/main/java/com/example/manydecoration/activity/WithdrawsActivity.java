/*
 * Runs the withdrawal form. On creation it loads the user's bound Alipay account and real name
 * from the UserAccout endpoint and fills them in through a Handler message. The user can then
 * request an SMS code from GetCode2 and submit a withdrawal to GetCash. Each request is a signed
 * POST: the signature is an MD5 of its fields in alphabetical key order plus a fixed suffix, with
 * a ten-digit seconds timestamp. Requesting a code disables the send link and starts a 120-second
 * Timer countdown; the countdown's end, a failed request or onDestroy cancels it. The loaded bean
 * is shared state that the edit-Alipay link needs before it opens EditAlipayActivity.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.WithdrawBean;
import com.example.manydecoration.comm.PublicVoid;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.GsonTools;
import com.example.manydecoration.util.MD5Tool;
import com.example.manydecoration.util.SharePrefUtil;
import com.example.manydecoration.util.SysApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.math.BigDecimal;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提现
 *
 */
public class WithdrawsActivity extends Activity implements View.OnClickListener {
	/**
	 * Null until the account request succeeds and parses; read by the handler and by the
	 * edit-Alipay click.
	 */
	private WithdrawBean withdrawBean;
	/**
	 * Shared by the load and withdraw requests; each creates a new dialog here, and that request's
	 * callbacks dismiss it.
	 */
	private ProgressDialog pd;
	private TextView tv_zhifubao, tv_sendcode, tv_editalipay;
	private ImageButton ib_back;
	private EditText et_realname, et_withdraw, et_checkcode;
	private Button btn_withdraw;
	/**
	 * One client is reused for all three endpoints.
	 */
	AsyncHttpClient client = new AsyncHttpClient();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.withdraws);
		SysApplication.getInstance().addActivity(this);
		tv_zhifubao = (TextView) findViewById(R.id.tv_zhifubao);
		tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
		tv_editalipay = (TextView) findViewById(R.id.tv_editalipay);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		et_realname = (EditText) findViewById(R.id.et_realname);
		et_withdraw = (EditText) findViewById(R.id.et_withdraw);
		et_checkcode = (EditText) findViewById(R.id.et_checkcode);
		btn_withdraw = (Button) findViewById(R.id.btn_withdraw);
		btn_withdraw.setOnClickListener(this);
		tv_sendcode.setOnClickListener(this);
		ib_back.setOnClickListener(this);
		tv_editalipay.setOnClickListener(this);
		String userid = SharePrefUtil.getString(getApplicationContext(),
				"userid", "");
		initData(userid);

		// Warns only when the field loses focus holding a parseable amount below 100. For example,
		// "50" shows the top toast, while "abc" or an empty field shows nothing and is left for
		// withdraw() to reject.
		et_withdraw.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View arg0, boolean arg1) {
				String amount = et_withdraw.getText().toString().trim();
				if (!arg1 && isNum(amount)
						&& Float.parseFloat(amount) < 100) {
					Toast toast = Toast.makeText(getApplicationContext(),
							"每次提现至少100元", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.TOP, 0, 0);
					toast.show();
				}
			}
		});
	}

	/**
	 * Only message 2 is handled. It is sent after a successful load, and it reads withdrawBean,
	 * which is assigned before the message is sent.
	 */
	public Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 2:
				// An empty account only sets a hint and leaves the real-name field untouched; a
				// bound account fills both fields.
				if (withdrawBean.data.alipay_account.equals("")) {
					tv_zhifubao.setHint("请先去绑定支付宝账号");

				} else {
					tv_zhifubao.setText(withdrawBean.data.alipay_account);
					et_realname.setText(withdrawBean.data.alipay_name);
				}
				et_withdraw.setHint("每次提现不低于100元");
				break;
			}
		}
	};

	public void initData(String id) {
		String url = StaticData.former_url + "index.php/iosduo/UserAccout";
		String timestamp = Long.toString(System.currentTimeMillis())
				.substring(0, 10);
		// Signed over timestamp and userid in alphabetical order, then the fixed suffix.
		String UndecreaseSig = "timestamp=" + timestamp + "&userid=" + id
				+ "&SIG_SALT_PLACEHOLDER";
		String sig = MD5Tool.getMD5Str(UndecreaseSig);
		RequestParams params = new RequestParams();
		params.put("userid", id);
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
		} else {
			pd = ProgressDialog.show(WithdrawsActivity.this, null, "加载中");
			client.post(url, params, new AsyncHttpResponseHandler() {

				@Override
				public void onFailure(int arg0, Header[] arg1, byte[] arg2,
						Throwable arg3) {
					pd.dismiss();
					Toast.makeText(WithdrawsActivity.this, "网络异常",
							Toast.LENGTH_SHORT).show();
				}

				@Override
				public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
					// Parsed before the dialog is dismissed. Codes other than "0" and "1" produce
					// neither the view update nor a toast.
					withdrawBean = GsonTools.changeGsonToBean(
							new String(arg2), WithdrawBean.class);
					pd.dismiss();
					if (withdrawBean.code.equals("0")) {
						Message msg = new Message();
						msg.what = 2;
						// The view update is handed to the handler as message 2.
						handler.sendMessage(msg);
					} else if (withdrawBean.code.equals("1")) {
						pd.dismiss();
						Toast.makeText(WithdrawsActivity.this, "暂无数据",
								Toast.LENGTH_SHORT).show();
					}
				}
			});

		}
	}

	/**
	 * Seconds left on the resend countdown; reset to 120 on each code request and decremented once
	 * per timer tick.
	 */
	private int recLen = 120;
	/**
	 * Both are replaced on every countdown start; the callbacks and onDestroy cancel whichever
	 * timer was created last.
	 */
	TimerTask task;
	Timer timer;

	public void getCode() {
		if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
					Toast.LENGTH_SHORT).show();
		} else {
			String phone = SharePrefUtil.getString(getApplicationContext(),
					"phone", "");
			if (phone.equals("")) {
				Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
			} else {
				// The countdown starts and the link is disabled before the request is sent, so
				// further taps are ignored until the countdown ends or the request fails; the
				// failure paths undo both.
				recLen = 120;
				tv_sendcode.setEnabled(false);
				countTime();
				String url = StaticData.former_url + "index.php/iosduo/GetCode2";
				String timestamp = Long.toString(System.currentTimeMillis())
						.substring(0, 10);
				// Signed over telephone and timestamp only, in alphabetical order.
				String UndecreaseSig = "telephone=" + phone + "&timestamp="
						+ timestamp + "&SIG_SALT_PLACEHOLDER";
				String sig = MD5Tool.getMD5Str(UndecreaseSig);
				RequestParams params = new RequestParams();
				params.put("telephone", phone);
				params.put("timestamp", timestamp);
				params.put("sig", sig);
				client.post(url, params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
						try {
							JSONObject jsonObject = new JSONObject(new String(
									arg2));
							String code = jsonObject.getString("code");
							// A success code leaves the countdown running; any other code stops it
							// at once and re-enables the link.
							if (!code.equals("0")) {
								timer.cancel();
								tv_sendcode.setEnabled(true);
								tv_sendcode.setText("获取验证码");
								Toast.makeText(WithdrawsActivity.this, "获取失败",
										Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							// An unparsable reply takes the failure path, which also stops the
							// countdown and restores the link.
							onFailure(arg0, arg1, arg2, e);
						}
					}

					@Override
					public void onFailure(int arg0, Header[] arg1, byte[] arg2,
							Throwable arg3) {
						timer.cancel();
						tv_sendcode.setEnabled(true);
						tv_sendcode.setText("获取验证码");
						Toast.makeText(WithdrawsActivity.this, "网络异常",
								Toast.LENGTH_SHORT).show();
					}
				});
			}

		}
	}

	public void countTime() {

		// The task runs on the timer's background thread, so each tick posts its view changes to
		// the UI thread.
		task = new TimerTask() {
			@Override
			public void run() {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The decrement comes before the display: the first tick shows 119 and the
						// 120th shows 0. The 121st tick takes recLen to -1, and the same run
						// replaces that text with the reset label, so the link unlocks about 121
						// seconds after the tap.
						recLen--;
						tv_sendcode.setText("重发" + recLen + "秒");
						tv_sendcode.setTextColor(Color.parseColor("#a2a2a1"));
						if (recLen < 0) {
							timer.cancel();
							tv_sendcode.setEnabled(true);
							tv_sendcode.setText("获取验证码");
							tv_sendcode.setTextColor(Color.parseColor("#d84a49"));
						}
					}
				});
			}
		};
		// A daemon timer whose first tick comes after one second, then every second.
		timer = new Timer(true);
		timer.schedule(task, 1000, 1000);
	}

	/**
	 * True when BigDecimal can parse the string, such as "100", "99.5" or "1E2". Empty or null
	 * input throws inside the try, and the method returns false.
	 */
	public static boolean isNum(String str) {
		boolean flag = false;
		try {
			new BigDecimal(str);
			flag = true;
		} catch (Exception e) {
		}

		return flag;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Null when no code was ever requested. Cancelling stops ticks that would otherwise keep
		// updating views of a destroyed activity.
		if (timer != null) {
			timer.cancel();
		}
	}

	public void withdraw() {
		String phone = SharePrefUtil.getString(getApplicationContext(),
				"phone", "");
		String inputcode;
		String alipayacount = tv_zhifubao.getText().toString().trim();
		String name = et_realname.getText().toString().trim();
		String moneycount = et_withdraw.getText().toString().trim();
		// Checks run in this order: numeric amount, amount of at least 100, then non-empty
		// account, name and amount. Each failed check shows a toast and sends nothing.
		if (isNum(moneycount)) {
			if (Float.parseFloat(moneycount) < 100) {
				Toast.makeText(this, "每次提现至少100元", Toast.LENGTH_SHORT).show();
			} else {
				inputcode = et_checkcode.getText().toString().trim();
				if (alipayacount.equals("") || name.equals("")
						|| moneycount.equals("")) {
					Toast.makeText(this, "账号密码不能为空", Toast.LENGTH_SHORT)
							.show();
				} else {
					String url = StaticData.former_url
							+ "index.php/iosduo/GetCash";
					String timestamp = Long.toString(System.currentTimeMillis())
							.substring(0, 10);
					// Seven fields in alphabetical key order. userid here comes from
					// StaticData.userid, not from shared preferences, and the same value is posted
					// below.
					String UndecreaseSig = "alipay_account=" + alipayacount
							+ "&alipay_name=" + name + "&input_code="
							+ inputcode + "&money=" + moneycount + "&telephone="
							+ phone + "&timestamp=" + timestamp + "&userid="
							+ StaticData.userid + "&SIG_SALT_PLACEHOLDER";
					String sig = MD5Tool.getMD5Str(UndecreaseSig);
					RequestParams params = new RequestParams();
					params.put("alipay_account", alipayacount);
					params.put("telephone", phone);
					params.put("input_code", inputcode);
					params.put("money", moneycount);
					params.put("userid", StaticData.userid);
					params.put("alipay_name", name);
					params.put("timestamp", timestamp);
					params.put("sig", sig);
					// The network is checked only after validation and signing, so invalid input
					// is reported even when offline.
					if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
						Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
								Toast.LENGTH_SHORT).show();
					} else {
						pd = ProgressDialog.show(WithdrawsActivity.this, null,
								"提交中...");
						client.post(url, params,
								new AsyncHttpResponseHandler() {

									@Override
									public void onFailure(int arg0,
											Header[] arg1, byte[] arg2,
											Throwable arg3) {
										pd.dismiss();
										Toast.makeText(WithdrawsActivity.this,
												"网络异常", Toast.LENGTH_SHORT)
												.show();
									}

									@Override
									public void onSuccess(int arg0,
											Header[] arg1, byte[] arg2) {
										try {
											JSONObject jsonObject = new JSONObject(
													new String(arg2));
											// info is read before code, so a reply without it
											// throws JSONException and shows the network error
											// toast even when code is "0".
											String info = jsonObject
													.getString("info");
											if (jsonObject.getString("code")
													.equals("0")) {
												pd.dismiss();
												// On success both a dialog and a toast appear; the
												// dialog's button only closes the dialog, and the
												// form keeps its contents.
												new AlertDialog.Builder(
														WithdrawsActivity.this)
														.setTitle("提示")
														.setMessage(
																"提现成功，请耐心等待审核")
														.setPositiveButton(
																"确定",
																new DialogInterface.OnClickListener() {
																	public void onClick(
																			DialogInterface dialog1,
																			int which) {
																	}
																})
														.show();
												Toast.makeText(
														WithdrawsActivity.this,
														"提交成功，请耐心等待",
														Toast.LENGTH_SHORT)
														.show();
											} else {
												pd.dismiss();
												// A failure reply shows the server's info text as
												// the toast.
												Toast.makeText(
														WithdrawsActivity.this,
														info, Toast.LENGTH_SHORT)
														.show();
											}
										} catch (JSONException e) {
											e.printStackTrace();
											onFailure(arg0, arg1, arg2, e);
										}
									}
								});
					}

				}
			}
		} else {
			Toast.makeText(this, "请输入正确格式的金额数值", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			finish();
			break;
		case R.id.tv_sendcode:
			getCode();
			break;
		case R.id.btn_withdraw:
			withdraw();
			break;
		case R.id.tv_editalipay:
			// Keeps the editor from opening before the account load has succeeded, or when the
			// reply carried no data.
			if (withdrawBean == null || withdrawBean.data == null) {
				Toast.makeText(getApplicationContext(), "请联网后重新进入！", Toast.LENGTH_SHORT).show();
				break;
			}
			Intent intent = new Intent();
			intent.setClass(WithdrawsActivity.this, EditAlipayActivity.class);
			// The current account and name are passed as the "alipay" and "alipayname" extras.
			intent.putExtra("alipay", withdrawBean.data.alipay_account);
			intent.putExtra("alipayname", withdrawBean.data.alipay_name);
			startActivity(intent);
			break;
		default:
			break;
		}

	}
}
