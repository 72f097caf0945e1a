/*
 * Settings screen. It shows the stored username and phone and the installed version name, and
 * routes each row tap. The profile rows open the personal-info screen and the feedback row opens a
 * feedback form. The version row compares StaticData.versionid with the installed versionCode and
 * hands off to UpdateManager only when the stored value is higher. The call row confirms before
 * placing a phone call, and the logout button opens the login screen.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.SharePrefUtil;
import com.example.manydecoration.util.SysApplication;

public class SettingActivity extends Activity implements View.OnClickListener {

	private ImageButton ib_back;
	private Button btn_canclelog;
	private TextView tv_name,tv_phone,tv_versiontxt;
	private RelativeLayout rl_info,rl_pinfo,rl_version,rl_feedback,rl_about,rl_zhinan,rl_call;
	/**
	 * Created only when the version row finds a newer version. A new instance is made on each such
	 * tap.
	 */
	private UpdateManager mUpdateManager;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		SysApplication.getInstance().addActivity(this);
		
		// Both values come from shared preferences, with an empty string when missing, so the
		// labels may be blank.
		String name = SharePrefUtil.getString(getApplicationContext(), "username","");
		String phone = SharePrefUtil.getString(getApplicationContext(), "phone","");
		
		ib_back = (ImageButton) findViewById(R.id.ib_back);
		btn_canclelog = (Button) findViewById(R.id.btn_canclelog);
		btn_canclelog.setOnClickListener(this);
		
		
		ib_back.setOnClickListener(this);
		tv_versiontxt=(TextView) findViewById(R.id.tv_versiontxt);
		tv_name = (TextView) findViewById(R.id.tv_name);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		rl_info = (RelativeLayout) findViewById(R.id.rl_info);
		rl_pinfo = (RelativeLayout) findViewById(R.id.rl_pinfo);
		rl_version = (RelativeLayout) findViewById(R.id.rl_version);
		rl_feedback = (RelativeLayout) findViewById(R.id.rl_feedback);
		rl_about = (RelativeLayout) findViewById(R.id.rl_about);
		rl_zhinan = (RelativeLayout) findViewById(R.id.rl_zhinan);
		rl_call = (RelativeLayout) findViewById(R.id.rl_call);
		
		tv_name.setText(name);
		tv_phone.setText(phone);
		// If the package lookup fails, the exception is printed and the version label keeps its
		// layout text.
		try {
			tv_versiontxt.setText(getVersionName());
		} catch (Exception e) {
			
			e.printStackTrace();
		}
		
		rl_info.setOnClickListener(this);
		rl_pinfo.setOnClickListener(this);
		rl_version.setOnClickListener(this);
		rl_feedback.setOnClickListener(this);
		rl_about.setOnClickListener(this);
		rl_zhinan.setOnClickListener(this);
		rl_call.setOnClickListener(this);
		
		System.out.println("serviceid:"+StaticData.serviceid);
	}

	/**
	 * 当前版本号
	 */
	private int getVersionCode(Context context)  
	{  
	    // Looks the package up by a fixed name rather than getPackageName(). If it is not found, 0
	    // is returned, so any positive versionid counts as newer.
	    int versionCode = 0;  
	    try {  
 	        //获取软件版本号，对应AndroidManifest.xml下android:versionCode  
	        versionCode = context.getPackageManager().  
	                getPackageInfo("com.example.manydecoration", 0).versionCode;  
	    } catch (PackageManager.NameNotFoundException e) {  
	        e.printStackTrace();  
	    }  
	    return versionCode;  
	}  
	
	/**
	 * 当前版本号name
	 */
	private String getVersionName() throws Exception  
	{  
	    // 获取packagemanager的实例  
	    PackageManager packageManager = getPackageManager();  
	    // getPackageName()是当前应用的包名  
	    PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);  
	    String version = packInfo.versionName;  
	    return version;  
	}  
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:{
			finish();
			break;
		}
		// The rl_info and rl_pinfo rows both open PersonalInfoActivity.
		case R.id.rl_info:{
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.rl_pinfo:{
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, PersonalInfoActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.rl_version:{
			// For example, versionid 5 with an installed versionCode of 4 starts the update check.
			// At 4 or below, the toast says the app is already up to date.
			if(StaticData.versionid>getVersionCode(this)){
				mUpdateManager = new UpdateManager(this);
				mUpdateManager.checkupdate(this);
			}else{
				Toast.makeText(getApplicationContext(), "已经是最新版本", Toast.LENGTH_SHORT).show();
			}
			break;
		}
		case R.id.rl_feedback:{
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, FeedBackActivity.class);
			startActivity(intent);
			break;
		}
		case R.id.rl_about:{
			// The about and guide rows only show a coming-soon toast.
			Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.rl_zhinan:{
			Toast.makeText(getApplicationContext(), "敬请期待", Toast.LENGTH_SHORT).show();
			break;
		}
		case R.id.rl_call:{
			// The call is placed only after the user confirms. The negative button simply closes
			// the dialog.
			new AlertDialog.Builder(this).setTitle("提示").setMessage("呼叫:4000000000？").setPositiveButton("确定", new DialogInterface.OnClickListener() {			
				public void onClick(DialogInterface arg0, int arg1) {			
					// ACTION_CALL dials straight away instead of opening the dialer, which
					// requires the CALL_PHONE permission.
					Intent intent = new Intent("android.intent.action.CALL",Uri.parse("tel:" + "4000000000"));
					startActivity(intent);
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {				
				public void onClick(DialogInterface dialog, int which) {				
				}
			}).show();
			break;
		}
		case R.id.btn_canclelog:{
			// Only starts LoginActivity. This screen is not finished, and stored preferences are
			// not cleared here.
			Intent intent = new Intent();
			intent.setClass(SettingActivity.this, LoginActivity.class);
			startActivity(intent);
			break;
		}
		default:
			break;
		}
	}

}
