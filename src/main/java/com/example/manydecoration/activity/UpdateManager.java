/*
 * Checks the server's GetVersion answer against the installed versionCode and, when the server's
 * is higher, offers a download and hands the fetched APK to the package installer. Control runs
 * from checkupdate to showNoticeDialog, then on the update button to showDownloadDialog, which
 * starts downloadApk, whose success calls installApk. The parsed versionBean is kept in a field so
 * the later download can read its url and filename. One AsyncHttpClient serves both requests, and
 * the download is tagged with mContext so the cancel button's cancelRequests can reach it.
 */
package com.example.manydecoration.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.example.manydecoration.R;
import com.example.manydecoration.bean.VersionBean;
import com.example.manydecoration.comm.StaticData;
import com.example.manydecoration.util.GsonTools;
import com.example.manydecoration.util.MD5Tool;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.FileAsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;

import java.io.File;

/**
 * 软件更新：检查服务器版本，下载新版本并安装
 */
public class UpdateManager {

	private Context mContext;
	/**
	 * Shared by the version check and the download; only the download is started with mContext, so
	 * cancelRequests(mContext, true) targets it.
	 */
	private AsyncHttpClient client = new AsyncHttpClient();
	/**
	 * Set by the version check's success callback and read by downloadApk, so a download needs a
	 * successful check first.
	 */
	private VersionBean versionBean;
	// 下载进度条
	private ProgressBar mProgress;
	private Dialog mDownloadDialog;

	public UpdateManager(Context context) {
		this.mContext = context;
	}

	/**
	 * 检查软件是否有更新版本
	 */
	public void checkupdate(Context context) {
		String url = StaticData.former_url + "index.php/iosduo/GetVersion";
		// currentTimeMillis prints as 13 digits, and keeping the first 10 drops the milliseconds
		// to leave whole seconds.
		String timestamp = Long.toString(System.currentTimeMillis()).substring(0, 10);
		String UndecreaseSig = "timestamp=" + timestamp + "&nado";
		// The sig is the MD5 hex of the timestamp string joined to a fixed suffix; the server
		// receives both the timestamp and this sig.
		String sig = MD5Tool.getMD5Str(UndecreaseSig);
		RequestParams params = new RequestParams();
		params.put("timestamp", timestamp);
		params.put("sig", sig);
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				versionBean = GsonTools.changeGsonToBean(new String(responseBody), VersionBean.class);
				// Only code "0" counts as an answer; data.version is then parsed as an int,
				// throwing NumberFormatException if it is not numeric, and kept globally in
				// StaticData.versionid.
				if (versionBean.code.equals("0")) {
					StaticData.versionid = Integer.parseInt(versionBean.data.version);
					// Strictly greater only: server 5 against installed 4 shows the notice, 4
					// against 4 stays silent.
					if (StaticData.versionid > getVersionCode()) {
						showNoticeDialog();
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// 检查失败时不提示，登录页的 findFlag 已提示网络异常
			}
		});
	}

	/**
	 * 当前版本号，对应AndroidManifest.xml下android:versionCode
	 */
	private int getVersionCode() {
		try {
			// Looks up the app's own package; if that lookup fails the result is 0, so any
			// positive server version then counts as newer.
			return mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * 提示有新版本
	 */
	private void showNoticeDialog() {
		new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_update_title)
				.setMessage(R.string.soft_update_info)
				.setPositiveButton(R.string.soft_update_updatebtn, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						showDownloadDialog();
					}
				})
				.setNegativeButton(R.string.soft_update_later, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	/**
	 * 下载对话框，显示进度
	 */
	private void showDownloadDialog() {
		View v = LayoutInflater.from(mContext).inflate(R.layout.progress, null);
		// Kept in a field because the download's progress callback writes to it.
		mProgress = (ProgressBar) v.findViewById(R.id.progress);
		mDownloadDialog = new AlertDialog.Builder(mContext)
				.setTitle(R.string.soft_updating)
				.setView(v)
				.setNegativeButton(R.string.soft_update_cancel, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						// 取消下载
						client.cancelRequests(mContext, true);
					}
				}).show();
		// The dialog is shown and stored in mDownloadDialog before the download starts, so the
		// callbacks can always dismiss it.
		downloadApk();
	}

	/**
	 * 下载apk到应用自己的存储
	 */
	private void downloadApk() {
		// Saved in the app's private files directory under the filename the server sent.
		File apkFile = new File(mContext.getFilesDir(), versionBean.data.filename);
		client.get(mContext, versionBean.data.url, new FileAsyncHttpResponseHandler(apkFile) {
			@Override
			public void onProgress(int bytesWritten, int totalSize) {
				// A totalSize of zero or less means the length is unknown, and the bar is left as
				// it is.
				if (totalSize > 0) {
					// Multiplied as long so large files don't overflow int: 30,000,000 bytes of
					// 60,000,000 gives 3,000,000,000 / 60,000,000 = 50.
					mProgress.setProgress((int) (bytesWritten * 100L / totalSize));
				}
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, File file) {
				mDownloadDialog.dismiss();
				installApk(file);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, Throwable throwable, File file) {
				// A failed download just closes the dialog, with no message.
				mDownloadDialog.dismiss();
			}
		});
	}

	/**
	 * 安装apk
	 */
	private void installApk(File apkFile) {
		// 安装程序要能读到这个文件
		apkFile.setReadable(true, false);
		// ACTION_VIEW with the APK MIME type and a file Uri asks the system installer to open it;
		// NEW_TASK is needed because mContext need not be an Activity.
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mContext.startActivity(i);
	}
}
