/*
 * Recovers a password for a typed phone number. tv_sendcode calls getCode, which locks the send
 * button, starts countTime's 120-step countdown and posts a signed code request. btn_ensure calls
 * editPass, which posts the number, the received code and the new password. The countdown state
 * (recLen, task, timer) lives in fields shared by getCode, its callbacks and onDestroy. A refused
 * or failed code request cancels the timer and resets the button, and a successful update opens
 * LoginActivity.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.manydecoration.R;
import com.example.manydecoration.comm.PublicVoid;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.MD5Tool;
import com.example.manydecoration.util.SysApplication;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.Header;
import org.json.JSONException;
import org.json.JSONObject;

public class FindPassActivity extends Activity implements View.OnClickListener {
    private TextView tv_title;
    private EditText et_wophone;
    private LinearLayout ll_check;
    private LinearLayout ll_phone;
    private String title = "";
    private EditText et_checkcode;
    private TextView tv_sendcode;
    private ImageButton ib_back;
    private ProgressDialog pd;
    private EditText et_pass;
    private Button btn_ensure;
    /**
     * Set from the typed number each time editPass runs.
     */
    private String phone = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findpass);
        SysApplication.getInstance().addActivity(this);
        ll_check = (LinearLayout) findViewById(R.id.ll_check);
        ll_phone = (LinearLayout) findViewById(R.id.ll_phone);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_sendcode = (TextView) findViewById(R.id.tv_sendcode);
        et_wophone = (EditText) findViewById(R.id.et_wophone);
        et_checkcode = (EditText) findViewById(R.id.et_checkcode);
        et_pass = (EditText) findViewById(R.id.et_pass);
        btn_ensure = (Button) findViewById(R.id.btn_ensure);
        btn_ensure.setOnClickListener(this);
        tv_sendcode.setOnClickListener(this);
        ib_back.setOnClickListener(this);
        title = getIntent().getStringExtra("title");

    }

    /**
     * 获取验证码
     */
    public void getCode() {
        // A result of 0 is treated as offline; the countdown is not started.
        if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
            Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
                    Toast.LENGTH_SHORT).show();
        } else {
            String aphone = et_wophone.getText().toString().trim();

            // An empty trimmed number stops here without touching the button or timer.
            if (aphone.equals("")) {
                // 号码为空
                Toast.makeText(this, "号码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                // 发送验证码获取请求
                recLen = 120;
                // Locking the button and starting the countdown before the post blocks repeat taps
                // while the request is pending. The callbacks undo this on refusal or error.
                tv_sendcode.setEnabled(false);
                countTime();
                String url = StaticData.former_url + "index.php/iosduo/GetCode2";
                // Unix seconds: the first 10 digits of the millisecond clock; for example,
                // 1234567890123 becomes "1234567890".
                String timestamp = Long.toString(
                        System.currentTimeMillis()).substring(0, 10);
                // Keys in alphabetical order plus a fixed trailing token, hashed by MD5Tool into
                // sig. For example, number 12345 at 1234567890 signs
                // "telephone=12345&timestamp=1234567890&nado".
                String UndecreaseSig = "telephone=" + aphone + "&timestamp="
                        + timestamp + "&nado";
                String sig = MD5Tool.getMD5Str(UndecreaseSig);
                RequestParams params = new RequestParams();
                params.put("telephone", aphone);
                params.put("timestamp", timestamp);
                params.put("sig", sig);
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));
                            // A code other than "0" is a refusal and stops the countdown early; a
                            // "0" reply leaves it running.
                            if (!jsonObject.getString("code").equals("0")) {
                                timer.cancel();
                                tv_sendcode.setEnabled(true);
                                tv_sendcode.setText("获取验证码");
                                Toast.makeText(FindPassActivity.this, "获取失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // Malformed JSON is handled as a failure, so the button is reset.
                            onFailure(arg0, arg1, arg2, e);
                        }

                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        // timer was set by countTime before the post, so it is not null here.
                        timer.cancel();
                        tv_sendcode.setEnabled(true);
                        tv_sendcode.setText("获取验证码");
                        Toast.makeText(FindPassActivity.this, "网络异常",
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * Seconds left in the countdown. getCode resets it to 120 before countTime, and each tick
     * decrements it on the UI thread.
     */
    private int recLen = 120;

    TimerTask task;
    /**
     * Current countdown timer. countTime replaces it; the callbacks and onDestroy cancel it.
     */
    Timer timer;

    public void countTime() {
        // 停止上一次的倒计时
        if (timer != null) {
            timer.cancel();
        }
        task = new TimerTask() {
            public void run() {
                // The TimerTask runs on the timer's own thread, so view changes and recLen updates
                // are posted to the UI thread.
                runOnUiThread(new Runnable() { // UI thread
                    @Override
                    public void run() {
                        // Trace from 120: tick 1 shows 119 and tick 120 shows 0. Tick 121 makes it
                        // -1, and the branch below at once restores the idle text and enables the
                        // button.
                        recLen--;
                        tv_sendcode.setText("重发" + recLen + "秒");
                        tv_sendcode.setTextColor(Color.parseColor("#a2a2a1"));
                        if (recLen < 0) {
                            timer.cancel();
                            tv_sendcode.setEnabled(true);
                            tv_sendcode.setText("获取验证码");
                            tv_sendcode.setTextColor(Color.parseColor("#5163b0"));
                        }
                    }
                });
            }
        };
        // Daemon timer (true), so it does not keep the process alive; onDestroy still cancels it.
        timer = new Timer(true);
        timer.schedule(task, 1000, 1000); // 1s后启动任务，每1s执行一次

    }

    /**
     * One client shared by the code request and the password update.
     */
    AsyncHttpClient client = new AsyncHttpClient();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks that would otherwise update views after the activity is destroyed.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * 更改密码
     */
    public void editPass() {

            // 找回密码
            phone = et_wophone.getText().toString().trim();

        String pass = et_pass.getText().toString().trim();
        String inputcode = et_checkcode.getText().toString().trim();
        // Number, new password and code are all required after trimming; nothing is sent
        // otherwise.
        if (phone.equals("") || pass.equals("") || inputcode.equals("")) {
            // 手机密码不能为空
            Toast.makeText(this, "手机密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            String url = StaticData.former_url + "index.php/iosduo/UpdatePwd";
            String timestamp = Long.toString(
                    System.currentTimeMillis()).substring(0, 10);
            // The signed string lists input_code, newpwd, telephone, timestamp and userid in
            // alphabetical order, then the fixed trailing token. userid is whatever
            // StaticData.userid holds at this moment.
            String UndecreaseSig = "input_code=" + inputcode + "&newpwd="
                    + pass + "&telephone=" + phone + "&timestamp="
                    + timestamp + "&userid=" + StaticData.userid + "&nado";
            String sig = MD5Tool.getMD5Str(UndecreaseSig);
            RequestParams params = new RequestParams();
            params.put("telephone", phone);
            params.put("input_code", inputcode);
            params.put("newpwd", pass);
            params.put("userid", StaticData.userid);
            params.put("timestamp", timestamp);
            params.put("sig", sig);
            // The offline check runs after the params are built; a result of 0 stops before the
            // dialog appears.
            if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
                Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
                        Toast.LENGTH_SHORT).show();
            } else {
                // Modal dialog for the request; every callback path dismisses it.
                pd = ProgressDialog
                        .show(FindPassActivity.this, null, "提交中...");
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {
                        try {

                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));
                            // Read before code is checked, so a reply without "info" throws and is
                            // handled by onFailure even when code is "0".
                            String info = jsonObject.getString("info");
                            if (jsonObject.getString("code").equals("0")) {
                                pd.dismiss();
                                Toast.makeText(FindPassActivity.this, "修改成功",
                                        Toast.LENGTH_SHORT).show();
                                Intent intent = new Intent();
                                intent.setClass(FindPassActivity.this,
                                        LoginActivity.class);
                                // Opens LoginActivity after a successful update; this activity is
                                // not finished here.
                                startActivity(intent);
                            } else {
                                pd.dismiss();
                                // On refusal the server's own info text is shown.
                                Toast.makeText(FindPassActivity.this, info,
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            onFailure(arg0, arg1, arg2, e);
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        pd.dismiss();
                        Toast.makeText(FindPassActivity.this, "网络异常",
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
            case R.id.btn_ensure:
                // 确定
                editPass();
                break;
            case R.id.tv_sendcode:
                // 获取验证码
                getCode();
                break;

            default:
                break;
        }
    }

}
