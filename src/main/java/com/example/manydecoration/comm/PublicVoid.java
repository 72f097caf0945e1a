/*
 * Reports the device's connection kind as an int code by scanning the connectivity manager's
 * network list for the first connected Wi-Fi or mobile entry.
 */
package com.example.manydecoration.comm;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 公共的类
 */
public class PublicVoid {

	/**
	 * 判断网络的类型
	 * @return isNetWorkTypeCT==1：wifi，==2：移动3g wap，==3：移动3g net，0：不通
	 */
	public static int isNetworkAvailable(Context context) {
		int isNetWorkTypeCT = 0;// 0：不通，1：wifi，2：移动3g wap，3：移动3g net
		// 通过context获取连接管理器，通过连接管理器获取连接的详细信息
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			// 获取网络信息
			NetworkInfo[] info = cm.getAllNetworkInfo();
			// 通过循环来判断是否联网
			if (info != null) {
				// Entries are checked in array order, so a connected mobile entry listed before
				// Wi-Fi yields 2 or 3.
				for (int i = 0; i < info.length; i++) {
					if (info[i].getState() == NetworkInfo.State.CONNECTED) {
						if (info[i].getType() == ConnectivityManager.TYPE_WIFI) {// 判断是wifi网络
							isNetWorkTypeCT = 1;
							return isNetWorkTypeCT;
						}
						if (info[i].getType() == ConnectivityManager.TYPE_MOBILE) {// 判断是移动3g网络
							String extraInfo = info[i].getExtraInfo();
							// The literal is the receiver, so a null extra info falls through to
							// 3.
							if ("cmwap".equalsIgnoreCase(extraInfo)
									|| "cmwap:gsm".equalsIgnoreCase(extraInfo)) {
								isNetWorkTypeCT = 2;// 判断是3GWAP接入点
								return isNetWorkTypeCT;
							} else {
								// 判断是3GNET接入点
								isNetWorkTypeCT = 3;
								return isNetWorkTypeCT;
							}
						}
					}

				}
			}
		}
		// Reached with 0 when there is no manager, no list, or no connected Wi-Fi or mobile entry.
		return isNetWorkTypeCT;
	}
	
	
}
