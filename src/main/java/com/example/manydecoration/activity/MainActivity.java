/*
 * Home screen reached after login. It shows the phone number and username saved by LoginActivity
 * and sends taps on its tiles and icons to the personal-info, bidding, account, custom-request and
 * settings screens. The call icon opens a confirmation dialog before placing a phone call. The
 * message tile only shows a toast. Back must be pressed twice within two seconds to close the app
 * through SysApplication.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.util.SharePrefUtil;
import com.example.manydecoration.util.SysApplication;

public class MainActivity extends Activity  implements View.OnClickListener{

	private RelativeLayout rl_bidding,rl_mycustom,rl_commission,rl_message;
	private ImageView iv_call,iv_setting,iv_headicon;
    private TextView tv_name,tv_phoneb;
    /**
     * Time of the last Back press that showed the exit hint; it starts at 0, so the first press
     * always shows the hint.
     */
    private long mExitTime; 

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		SysApplication.getInstance().addActivity(this);
		
		rl_bidding=(RelativeLayout)findViewById(R.id.rl_bidding);
		rl_mycustom=(RelativeLayout)findViewById(R.id.rl_mycustom);
		rl_commission=(RelativeLayout)findViewById(R.id.rl_commission);
		rl_message=(RelativeLayout)findViewById(R.id.rl_message);
		iv_call=(ImageView)findViewById(R.id.iv_call);
		iv_setting=(ImageView)findViewById(R.id.iv_setting);
		iv_headicon=(ImageView)findViewById(R.id.iv_headicon);
		tv_phoneb=(TextView)findViewById(R.id.tv_phoneb);
		tv_name=(TextView)findViewById(R.id.tv_name);
		
		// Both values default to an empty string when nothing was saved.
		String phone=SharePrefUtil.getString(getApplicationContext(), "phone", "");
		String name=SharePrefUtil.getString(getApplicationContext(), "username", "");
		tv_phoneb.setText(phone);
		tv_name.setText(name);
		
		rl_bidding.setOnClickListener(this);
		rl_mycustom.setOnClickListener(this);
		rl_commission.setOnClickListener(this);
		rl_message.setOnClickListener(this);
		iv_call.setOnClickListener(this);
		iv_setting.setOnClickListener(this);
		iv_headicon.setOnClickListener(this);
	}
	 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {  
        // 按下键盘上返回按钮  
        if (keyCode == KeyEvent.KEYCODE_BACK) {  
            // Example: a press at 5000 ms shows the hint and sets mExitTime to 5000; a press at
            // 6500 ms differs by 1500, so the app exits. A press at 7500 ms would differ by 2500
            // and restart the window instead.
            if ((System.currentTimeMillis() - mExitTime) > 2000) {  
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();  
                mExitTime = System.currentTimeMillis();  
            } else {  
                SysApplication.getInstance().exit(); 
            }  
            // Returning true consumes every Back press, so the default behaviour of finishing this
            // screen never runs.
            return true;  
        }  
        return super.onKeyDown(keyCode, event);  
    }
	
	@Override
	protected void onResume() {
		super.onResume();
		// Only the name is refreshed when the screen comes back into view, so a name changed on
		// another screen appears here; the phone text stays as set in onCreate.
		tv_name.setText(SharePrefUtil.getString(getApplicationContext(), "username", ""));
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_headicon:
			Intent intent1=new Intent();
			intent1.setClass(getApplicationContext(), PersonalInfoActivity.class);
			startActivity(intent1);
			break;
		case R.id.rl_bidding:
			Intent intent2=new Intent();
			intent2.setClass(getApplicationContext(), BiddingActivity.class);
			startActivity(intent2);
			break;	
		case R.id.rl_commission:
			Intent intent3=new Intent();
			intent3.setClass(getApplicationContext(), MyAcountActivity.class);
			startActivity(intent3);
			break;
		case R.id.iv_call:
			new AlertDialog.Builder(this)
			.setTitle("提示")
			.setMessage("呼叫:4000000000？")
			.setPositiveButton("确定",new  DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// ACTION_CALL places the call directly instead of opening the dialer, which
					// Android allows only with the CALL_PHONE permission.
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:4000000000"));
					startActivity(intent);
				}				
			}).setNegativeButton("取消",new  DialogInterface.OnClickListener() {
				// Left empty; the dialog's button closes the dialog without any further action.
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;	
		case R.id.rl_mycustom:
			Intent intent4=new Intent();
			intent4.setClass(getApplicationContext(), MyCustomActivity.class);
			startActivity(intent4);
			break;	
		case R.id.rl_message:
			// This tile opens no screen and only shows a notice.
			Toast.makeText(this, "此功能暂未开启", Toast.LENGTH_LONG).show();
			break;	
		case R.id.iv_setting:
			Intent intent6=new Intent();
			intent6.setClass(getApplicationContext(), SettingActivity.class);
			startActivity(intent6);
			break;	
		default:
			break;
		}
	}

}
