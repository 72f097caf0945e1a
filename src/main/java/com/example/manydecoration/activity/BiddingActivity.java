/*
 * Collects a renovation bid request from a form and posts it to the server. onCreate starts four
 * POST requests to fetch the option lists for region, house type, budget and style. For each list,
 * a pair of flags tracks whether a request has been sent and whether the data has arrived. Tapping
 * a row opens a popup built from the fetched data. If the data is still loading, a progress dialog
 * is shown; if no request is active, the request is sent again. Each popup returns the chosen
 * label and id to a Handler that onClick installs just before opening it. The submit button signs
 * every field with MD5, checks that none is empty, and posts the bid.
 */
package com.example.manydecoration.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.comm.PublicVoid;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.MD5Tool;
import com.example.manydecoration.util.SharePrefUtil;
import com.example.manydecoration.util.SysApplication;
import com.example.manydecoration.view.BudgetPopup;
import com.example.manydecoration.view.DecorateWayPopup;
import com.example.manydecoration.view.HouseTypePopup;
import com.example.manydecoration.view.IsGetKeyPopup;
import com.example.manydecoration.view.RegionPopup;
import com.example.manydecoration.view.StylePopup;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class BiddingActivity extends Activity implements View.OnClickListener {
	private ImageButton ib_back;// 返回键
	private Button btn_bid;
	private EditText et_username;// 业主姓名
	private EditText et_phone;// 手机
	private EditText et_xiaoquname;// 小区名称
	private EditText et_square;// 建筑面积
	private EditText et_require;// 竞标说明
	private TextView tv_region;// 地区
	private TextView tv_housetype;// 户型
	private TextView tv_style;// 装修风格
	private TextView tv_budget;// 预算金额
	private TextView tv_isgetkey;// 是否有钥匙
	private TextView tv_way;// 装修方式
	private RelativeLayout rl_region;// 地区
	private RelativeLayout rl_housetype;// 户型
	private RelativeLayout rl_style;// 装修风格
	private RelativeLayout rl_budget;// 预算
	private RelativeLayout rl_way;// 装修方式
	private RelativeLayout rl_isgetkey;// 是否有钥匙
	/**
	 * Raw response bodies for the house, budget and style lists. An empty string means no response
	 * has arrived yet, and each onFinish uses that to set the matching is_*finish flag.
	 */
	private String houseJson="";
	private String budgetJson="";
	private String styleJson="";
	/**
	 * Ids chosen in the popups, copied back by the Handlers in onClick. The submit branch treats
	 * an empty string as a missing field, and onResume resets all of them to empty.
	 */
	private String provinceid="";
	private String cityid="";
	private String areaid="";
	private String houseid="";
	private String wayid="";
	private String styleid="";
	private String getkeyid="";
	private String budgetid="";
	private RegionPopup popup;
	AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Holds whichever Handler onClick created last. The region onFinish passes this field to
	 * RegionPopup, so the row tap must assign it before the response arrives.
	 */
	Handler handler;
	private JSONObject regionJsonObj;
	/**
	 * pd is used both for the region loading dialog and for the submit dialog. The other three
	 * dialogs belong to one list each, and stay null until the user taps that list's row while it
	 * is still loading.
	 */
	private ProgressDialog pd = null;
	private ProgressDialog pdstyle = null;
	private ProgressDialog pdhouse =null;
	private ProgressDialog pdbudget =null;
	/**
	 * A *finish flag is true once that list's data can be shown. The plain is_* flag is true while
	 * a request is active or after it has succeeded. onClick reads both flags to choose between
	 * showing the popup, showing a wait dialog, or sending the request again.
	 */
	private boolean is_regionfinish = false;
	private boolean is_stylefinish = false;
	private boolean is_budgetfinish = false;
	private boolean is_housefinish = false;
	private boolean is_region = false;
	private boolean is_style = false;
	private boolean is_budget = false;
	private boolean is_house = false;
	String flag="";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		SysApplication.getInstance().addActivity(this);
		setContentView(R.layout.bidding);
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		ib_back.setOnClickListener(this);
		btn_bid = (Button) findViewById(R.id.btn_bid);
		et_username = (EditText) findViewById(R.id.et_username);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_xiaoquname = (EditText) findViewById(R.id.et_xiaoquname);
		et_square = (EditText) findViewById(R.id.et_square);
		et_require = (EditText) findViewById(R.id.et_require);
		tv_region = (TextView) findViewById(R.id.tv_region);
		tv_housetype = (TextView) findViewById(R.id.tv_housetype);
		tv_style = (TextView) findViewById(R.id.tv_style);
		tv_budget = (TextView) findViewById(R.id.tv_budget);
		tv_isgetkey = (TextView) findViewById(R.id.tv_isgetkey);
		tv_way = (TextView) findViewById(R.id.tv_zhuangxiuway);
		rl_region = (RelativeLayout) findViewById(R.id.rl_region);
		rl_housetype = (RelativeLayout) findViewById(R.id.rl_housetype);
		rl_style = (RelativeLayout) findViewById(R.id.rl_style);
		rl_budget = (RelativeLayout) findViewById(R.id.rl_budget);
		rl_way = (RelativeLayout) findViewById(R.id.rl_way);
		rl_isgetkey = (RelativeLayout) findViewById(R.id.rl_isgetkey);
		rl_region.setOnClickListener(this);
		rl_housetype.setOnClickListener(this);
		rl_style.setOnClickListener(this);
		rl_budget.setOnClickListener(this);
		rl_way.setOnClickListener(this);
		rl_isgetkey.setOnClickListener(this);
		btn_bid.setOnClickListener(this);
		// Both branches read the same value, so flag becomes the stored string, or "0" when the
		// key is absent.
		if(!SharePrefUtil.contains(getApplicationContext(),
				"flag")){
			flag = SharePrefUtil.getString(getApplicationContext(), "flag", "0");
		}else{
			flag = SharePrefUtil.getString(getApplicationContext(), "flag", "0");
		}
		// All four requests start at once and may finish in any order. Each one writes only its
		// own fields.
		initRegionJsonData();
		inithouseJsonData();
		initBudgetJsonData();
		initStyleJsonData();
	}
	/**
	 * Loads the region tree from the cached "region" preference when the stored flag matches
	 * StaticData.regionFlag. Otherwise it fetches the tree from the server and caches the response
	 * body.
	 */
	private void initRegionJsonData() {
		// 地区数据已缓存时直接读取本地数据
		if(StaticData.regionFlag.equals(flag)){
			try {
				is_regionfinish=true;
				// The cache is read only after an earlier successful fetch has stored both the
				// "region" and "flag" preferences.
				regionJsonObj= new JSONObject(SharePrefUtil.getString(getApplicationContext(), "region", ""));
				if(pd!=null){
					pd.dismiss();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}else{
			String url = StaticData.former_url + "index.php/iosduo/ChooseCity";
			// Keeps the first 10 digits of the millisecond clock, which drops the last three
			// digits. For example, "1234567890123" becomes "1234567890". The same cut is used in
			// every request in this class.
			String timestamp = Long.toString(System.currentTimeMillis()).substring(
					0, 10);
			// The signature is the MD5 hash of the timestamp string followed by "&nado". The
			// server receives it together with the timestamp.
			String UndecreaseSig = "timestamp=" + timestamp + "&nado";
			String sig = MD5Tool.getMD5Str(UndecreaseSig);
			RequestParams params = new RequestParams();
			params.put("timestamp", timestamp);
			params.put("sig", sig);
			// With no network, only a toast is shown and is_region stays false. The next tap on
			// the region row therefore calls this method again.
			if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
				Toast.makeText(getApplicationContext(),
						"无网络，请检查网络连接！",Toast.LENGTH_SHORT).show();
			} else {
				is_region=true;
				client.post(url, params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(int statusCode, Header[] headers,
										  byte[] responseBody) {
						try {
							regionJsonObj = new JSONObject(new String(responseBody));
							// The flag is saved before the body. Both are written only after the
							// body has parsed as JSON, so a bad response is never cached.
							SharePrefUtil.saveString(getApplicationContext(), "flag", StaticData.regionFlag);
							SharePrefUtil.saveString(getApplicationContext(), "region", new String(responseBody));
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					@Override
					public void onFailure(int statusCode, Header[] headers,
										  byte[] responseBody, Throwable error) {
						Toast.makeText(BiddingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
					}
					@Override
					public void onFinish() {
						super.onFinish();
						// 失败时不算加载完成，再点一次重新请求
						is_regionfinish=regionJsonObj!=null;
						is_region=is_regionfinish;
						if (pd != null) {
							pd.dismiss();
						}
						// pd is non-null only if a progress dialog has been shown. In that case
						// the popup opens as soon as the data arrives, so the user does not have
						// to tap again.
						if (pd != null && is_regionfinish) {
							popup = new RegionPopup(BiddingActivity.this,
									regionJsonObj, handler);
							popup.showAtLocation((View) findViewById(R.id.root),
									Gravity.BOTTOM, 0, 0);
						}
					}
				});
			}
		}
	}
	/**
	 * Fetches the budget list as a raw string for BudgetPopup. Unlike the region list, it is not
	 * cached, and the popup does not open by itself when loading ends: the user must tap the row
	 * again.
	 */
	private void initBudgetJsonData() {
		String url = StaticData.former_url + "index.php/iosduo/BudgetAmount";
		String timestamp = Long.toString(System.currentTimeMillis()).substring(
				0, 10);
		String UndecreaseSig = "timestamp=" + timestamp + "&nado";
		String sig = MD5Tool.getMD5Str(UndecreaseSig);
		RequestParams params = new RequestParams();
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(),
					"无网络，请检查网络连接！",Toast.LENGTH_SHORT).show();
		} else {
			is_budget=true;
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					budgetJson=new String(responseBody);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					// Clearing is_budget makes the next tap send the request again instead of
					// showing a dialog that nothing will dismiss.
					is_budget=false;
					Toast.makeText(BiddingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					// Success is judged only by a non-empty body. The content is not parsed here.
					is_budgetfinish=!budgetJson.equals("");
					if(pdbudget!=null){
						pdbudget.dismiss();
					}
				}
			});
		}
	}
	/**
	 * Fetches the decoration style list for StylePopup. It has the same signature, flags and retry
	 * rules as the budget request.
	 */
	private void initStyleJsonData() {
		String url = StaticData.former_url + "index.php/iosduo/DecoType";
		String timestamp = Long.toString(System.currentTimeMillis()).substring(
				0, 10);
		String UndecreaseSig = "timestamp=" + timestamp + "&nado";
		String sig = MD5Tool.getMD5Str(UndecreaseSig);
		RequestParams params = new RequestParams();
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(),
					"无网络，请检查网络连接！",Toast.LENGTH_SHORT).show();
		} else {
			is_style=true;
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					styleJson=new String(responseBody);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					is_style=false;
					Toast.makeText(BiddingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					is_stylefinish=!styleJson.equals("");
					if(pdstyle!=null){
						pdstyle.dismiss();
					}
				}
			});
		}
	}
	/**
	 * Fetches the house type list for HouseTypePopup. It follows the same pattern as the budget
	 * and style requests.
	 */
	private void inithouseJsonData() {
		String url = StaticData.former_url + "index.php/iosduo/HouseType";
		String timestamp = Long.toString(System.currentTimeMillis()).substring(
				0, 10);
		String UndecreaseSig = "timestamp=" + timestamp + "&nado";
		String sig = MD5Tool.getMD5Str(UndecreaseSig);
		RequestParams params = new RequestParams();
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
			Toast.makeText(getApplicationContext(),
					"无网络，请检查网络连接！",Toast.LENGTH_SHORT).show();
		} else {
			is_house=true;
			client.post(url, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers,
									  byte[] responseBody) {
					houseJson=new String(responseBody);
					System.out.println("4:"+is_housefinish);
				}
				@Override
				public void onFailure(int statusCode, Header[] headers,
									  byte[] responseBody, Throwable error) {
					is_house=false;
					Toast.makeText(BiddingActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
				}
				@Override
				public void onFinish() {
					super.onFinish();
					is_housefinish=!houseJson.equals("");
					System.out.println("2:"+is_housefinish);
					if(pdhouse!=null){
						System.out.println("3:"+is_housefinish);
						pdhouse.dismiss();
					}
				}
			});
		}
	}
	/**
	 * Handles every clickable view in the form. Each picker row creates a fresh Handler, and each
	 * Handler accepts only its own msg.what code: 1 region, 2 house type, 3 budget, 4 style, 5
	 * way, 6 key.
	 */
	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager)
				getSystemService(this.INPUT_METHOD_SERVICE);
		// Any view in the window can supply the token here. The keyboard is closed before any
		// popup or dialog covers the form.
		imm.hideSoftInputFromWindow(rl_region.getWindowToken(), 0);
		switch (v.getId()) {
			case R.id.ib_back:
				finish();
				break;
			case R.id.rl_region:
				// Assigned before the loading check. If the region request is still running, its
				// onFinish then passes this Handler to the popup it opens.
				handler = new Handler() {
					@Override
					@SuppressLint("ResourceAsColor")
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case 1:
								Bundle bd = msg.getData();
								tv_region.setText(bd.getString("region"));
								tv_region.setTextColor(getResources().getColor(R.color.title1));
								// The popup supplies province, city and area ids. All three are
								// sent with the bid as province, city and county.
								provinceid=bd.getString("provinceid");
								cityid=bd.getString("cityid");
								areaid=bd.getString("areaid");
								break;
							default:
								break;
						}
					}
				};
				if(is_regionfinish){
					popup = new RegionPopup(BiddingActivity.this, regionJsonObj,
							handler);
					popup.showAtLocation((View) findViewById(R.id.root), Gravity.BOTTOM,
							0, 0);
				}else{
					// A request is active but not finished, so a dialog is shown. The region
					// onFinish dismisses it and opens the popup.
					if(is_region){
						pd = ProgressDialog.show(this, null, "地区数据加载中...");
					}else{
						// No request is active, because the first one failed or there was no
						// network. Calling the loader again starts a new fetch; it does not open
						// the popup.
						initRegionJsonData();
					}
				}
				break;
			case R.id.rl_housetype:
				handler = new Handler() {
					@Override
					@SuppressLint("ResourceAsColor")
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case 2:
								Bundle bd = msg.getData();
								tv_housetype.setText(bd.getString("house"));
								houseid=bd.getString("houseid");
								tv_housetype.setTextColor(getResources().getColor(R.color.title1));
								break;
							default:
								break;
						}
					}
				};
				System.out.println("1:"+is_housefinish);
				if(is_housefinish){
					HouseTypePopup houseTypePopup = new HouseTypePopup(
							BiddingActivity.this, houseJson, handler);
					houseTypePopup.showAtLocation((View) findViewById(R.id.root),
							Gravity.BOTTOM, 0, 0);
				}else{
					if(is_house){
						// pdhouse is dismissed by the house onFinish. The popup is not opened, so
						// the user taps the row again once loading ends.
						pdhouse = ProgressDialog.show(this, null, "房屋类型数据加载中...");
					}else{
						inithouseJsonData();
					}
				}
				break;
			case R.id.rl_way:
				handler = new Handler() {
					@Override
					@SuppressLint("ResourceAsColor")
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case 5:
								Bundle bd = msg.getData();
								tv_way.setText(bd.getString("way"));
								wayid=bd.getString("wayid");
								tv_way.setTextColor(getResources().getColor(R.color.title1));
								break;
							default:
								break;
						}
					}
				};
				// The decoration way and key choices need no server data, so their popups open at
				// once.
				DecorateWayPopup decorateWayPopup = new DecorateWayPopup(
						BiddingActivity.this, handler);
				decorateWayPopup.showAtLocation((View) findViewById(R.id.root),
						Gravity.BOTTOM, 0, 0);
				break;
			case R.id.rl_style:
				handler = new Handler() {
					@Override
					@SuppressLint("ResourceAsColor")
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case 4:
								Bundle bd = msg.getData();
								tv_style.setText(bd.getString("style"));
								styleid=bd.getString("styleid");
								tv_style.setTextColor(getResources().getColor(R.color.title1));
								break;
							default:
								break;
						}
					}
				};
				if(is_stylefinish){
					StylePopup stylePopup = new StylePopup(BiddingActivity.this,
							styleJson, handler);
					stylePopup.showAtLocation((View) findViewById(R.id.root),
							Gravity.BOTTOM, 0, 0);
				}else{
					if(is_style){
						pdstyle = ProgressDialog.show(this, null, "装修风格数据加载中...");
					}else{
						initStyleJsonData();
					}
				}
				break;
			case R.id.rl_isgetkey:
				handler = new Handler() {
					@Override
					@SuppressLint("ResourceAsColor")
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case 6:
								Bundle bd = msg.getData();
								tv_isgetkey.setText(bd.getString("getkey"));
								getkeyid=bd.getString("getkeyid");
								tv_isgetkey.setTextColor(getResources().getColor(R.color.title1));
								break;
							default:
								break;
						}
					}
				};
				IsGetKeyPopup isGetKeyPopup = new IsGetKeyPopup(
						BiddingActivity.this, handler);
				isGetKeyPopup.showAtLocation((View) findViewById(R.id.root),
						Gravity.BOTTOM, 0, 0);

				break;
			case R.id.rl_budget:
				handler = new Handler() {
					@Override
					@SuppressLint("ResourceAsColor")
					public void handleMessage(Message msg) {
						switch (msg.what) {
							case 3:
								Bundle bd = msg.getData();
								tv_budget.setText(bd.getString("budget"));
								budgetid=bd.getString("budgetid");
								tv_budget.setTextColor(getResources().getColor(R.color.title1));
								break;
							default:
								break;
						}
					}
				};
				if(is_budgetfinish){
					BudgetPopup budgetPopup = new BudgetPopup(BiddingActivity.this,
							budgetJson, handler);
					budgetPopup.showAtLocation((View) findViewById(R.id.root),
							Gravity.BOTTOM, 0, 0);
				}else{
					if(is_budget){
						pdbudget = ProgressDialog.show(this, null, "预算数据加载中...");
					}else{
						initBudgetJsonData();
					}
				}
				break;
			// Reads and trims every text field, builds the signature, and only then validates. No
			// request is sent unless all thirteen values are non-empty. The userid is not part of
			// this check.
			case R.id.btn_bid:
				String username=et_username.getText().toString().trim();
				String phone=et_phone.getText().toString().trim();
				String xiaoquname=et_xiaoquname.getText().toString().trim();
				String square=et_square.getText().toString().trim();
				String require=et_require.getText().toString().trim();
				String url = StaticData.former_url + "index.php/iosduo/ZhaobiaoAdd";
				String timestamp = Long.toString(System.currentTimeMillis()).substring(
						0, 10);
				String userid=SharePrefUtil.getString(getApplicationContext(), "userid", "");
				// 签名：参数按名称顺序拼接，末尾加 &nado 后取 MD5
				String UndecreaseSig = "area=" + square + "&budget_amount=" + budgetid + "&city="
						+ cityid + "&county=" + areaid + "&dec_require=" + require
						+ "&deco_style=" + styleid + "&housetype=" + houseid + "&ishavekey=" + getkeyid
						+ "&linkman=" + username + "&need=" + wayid + "&province=" + provinceid
						+ "&telephone=" + phone + "&timestamp=" + timestamp  + "&userid=" + userid
						+ "&village=" + xiaoquname+ "&nado";
				String sig = MD5Tool.getMD5Str(UndecreaseSig);
				if(square.equals("")||budgetid.equals("")||cityid.equals("")||areaid.equals("")||
						require.equals("")||styleid.equals("")||houseid.equals("")||getkeyid.equals("")||
						username.equals("")||wayid.equals("")||provinceid.equals("")||
						phone.equals("")||xiaoquname.equals("")){
					Toast.makeText(this, "请填全所有信息", Toast.LENGTH_SHORT).show();
				}else {
					RequestParams params = new RequestParams();
					params.put("area", square);
					params.put("budget_amount", budgetid);
					params.put("city", cityid);
					params.put("county", areaid);
					params.put("dec_require", require);
					params.put("deco_style", styleid);
					params.put("housetype", houseid);
					params.put("ishavekey", getkeyid);
					params.put("linkman", username);
					params.put("need", wayid);
					params.put("province", provinceid);
					params.put("telephone", phone);
					params.put("userid", userid);
					params.put("village", xiaoquname);
					params.put("timestamp", timestamp);
					params.put("sig", sig);
					// This dialog replaces any earlier one in pd. Every path below dismisses it.
					pd = ProgressDialog.show(this, null, "数据提交中...");
					client.post(url, params, new AsyncHttpResponseHandler() {
						@Override
						public void onSuccess(int statusCode, Header[] headers,
											  byte[] responseBody) {
							try {
								JSONObject jsonObject = new JSONObject(new String(responseBody));
								String code=jsonObject.getString("code");
								// The server reports success with code "0". In that case the app
								// opens MyCustomActivity. This activity stays on the back stack,
								// and onResume empties the form when the user returns.
								if(code.equals("0")){
									Toast.makeText(BiddingActivity.this, "发布成功", Toast.LENGTH_SHORT).show();
									pd.dismiss();
									Intent intent=new Intent();
									intent.setClass(BiddingActivity.this, MyCustomActivity.class);
									startActivity(intent);
								}else{
									pd.dismiss();
									Toast.makeText(BiddingActivity.this, "发布失败", Toast.LENGTH_SHORT).show();
								}
							} catch (JSONException e) {
								e.printStackTrace();
								// A body that is not valid JSON, or has no "code" key, goes to the
								// failure path. That path dismisses the dialog without showing a
								// toast.
								onFailure(statusCode, headers, responseBody, e);
							}
						}
						@Override
						public void onFailure(int statusCode, Header[] headers,
											  byte[] responseBody, Throwable error) {
							pd.dismiss();
						}
					});
				}
				break;
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		provinceid="";
		cityid="";
		areaid="";
		houseid="";
		wayid="";
		styleid="";
		getkeyid="";
		budgetid="";
		et_username.setText("");
		et_phone.setText("");
		et_xiaoquname.setText("");
		et_square.setText("");
		et_require.setText("");
		// Sets each picker label back to the placeholder text in color title2. The Handlers switch
		// a label to title1 once a value is chosen.
		for (TextView tv : new TextView[] { tv_region, tv_housetype, tv_style, tv_budget, tv_isgetkey, tv_way }) {
			tv.setText("请选择");
			tv.setTextColor(getResources().getColor(R.color.title2));
		}
	}
}
