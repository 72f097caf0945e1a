/*
 * Sends free-text feedback from et_feedback to the server as a signed POST, using the userid
 * stored in shared preferences. A progress dialog is shown until the reply arrives. submit does
 * the validation, signing and request, and onClick routes the submit and back buttons.
 */
package com.example.manydecoration.activity;

import android.app.Activity;
import android.app.ProgressDialog;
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

public class FeedBackActivity extends Activity implements View.OnClickListener {
    private EditText et_feedback;
    private Button btn_submit;
    private ImageButton ib_back;
    private ProgressDialog pd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback);
        SysApplication.getInstance().addActivity(this);
        btn_submit = (Button) findViewById(R.id.btn_submit);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        ib_back.setOnClickListener(this);
        btn_submit.setOnClickListener(this);
    }

    /**
     * 提交反馈意见
     */
    public void submit() {
        String content = et_feedback.getText().toString().trim();
        // Whitespace-only input counts as empty and is rejected before any request is built.
        if (content.equals("")) {
            Toast.makeText(FeedBackActivity.this, "内容不能为空",
                    Toast.LENGTH_SHORT).show();
        } else {
            // A new client is created for each submission.
            AsyncHttpClient client = new AsyncHttpClient();

            // Falls back to an empty userid when none is stored; the request is still sent with
            // it.
            String userid = SharePrefUtil.getString(getApplicationContext(),
                    "userid", "");
            String url = StaticData.former_url
                    + "index.php/iosduo/UpdateFeedback";
            // Unix seconds taken as the first 10 digits of the millisecond clock; for example,
            // 1234567890123 gives "1234567890".
            String timestamp = Long.toString(
                    System.currentTimeMillis()).substring(0, 10);
            // Keys are joined in alphabetical order (feedback, timestamp, userid) with a fixed
            // trailing token before hashing, so the raw feedback text is part of the signed
            // string.
            String UndecreaseSig = "feedback=" + content + "&timestamp="
                    + timestamp + "&userid=" + userid + "&nado";
            String sig = MD5Tool.getMD5Str(UndecreaseSig);
            RequestParams params = new RequestParams();
            params.put("userid", userid);
            params.put("feedback", content);
            params.put("timestamp", timestamp);
            params.put("sig", sig);
            // The offline check runs after the params are built; a result of 0 stops the request
            // and no dialog is shown.
            if (PublicVoid.isNetworkAvailable(getApplicationContext()) == 0) {
                Toast.makeText(getApplicationContext(), "无网络，请检查网络连接！",
                        Toast.LENGTH_SHORT).show();
            } else {
                pd = ProgressDialog.show(
                        FeedBackActivity.this,
                        null, "提交中...");
                client.post(url, params, new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int arg0, Header[] arg1, byte[] arg2) {

                        try {
                            JSONObject jsonObject = new JSONObject(new String(
                                    arg2));
                            // Only code "0" counts as success. Both branches dismiss the dialog
                            // and leave the text box as it is.
                            if (jsonObject.getString("code").equals("0")) {
                                pd.dismiss();
                                Toast.makeText(FeedBackActivity.this, "提交成功",
                                        Toast.LENGTH_SHORT).show();
                            } else {
                                pd.dismiss();
                                Toast.makeText(FeedBackActivity.this, "提交失败",
                                        Toast.LENGTH_SHORT).show();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            // An unparseable body reuses onFailure, so the dialog is still
                            // dismissed.
                            onFailure(arg0, arg1, arg2, e);
                        }
                    }

                    @Override
                    public void onFailure(int arg0, Header[] arg1, byte[] arg2,
                                          Throwable arg3) {
                        pd.dismiss();
                        Toast.makeText(FeedBackActivity.this, "网络异常",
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
            case R.id.btn_submit:
                // 提交反馈意见
                submit();
                break;

            default:
                break;
        }

    }
}
