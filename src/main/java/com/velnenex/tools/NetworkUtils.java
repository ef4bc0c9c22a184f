package com.velnenex.tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.zalteza.android.base.Logger;

public class NetworkUtils {

	public static String TAG = "NetWorkTools";

	/**
	 * 判断手机是否有网络可用
	 */
	public static boolean isNetworkConnected(Context context) {
		if (getNetworkType(context) == -1001) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean isWifi(Context context) {
		if (getNetworkType(context) == 1001) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 获取手机网络类型
	 * 
	 * @return {-1001:无网络}
	 */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = cm.getActiveNetworkInfo();
		if (networkInfo != null && networkInfo.isConnected()) {
			int networkType = -1001;
			switch (networkInfo.getType()) {
			case ConnectivityManager.TYPE_MOBILE:
				networkType = networkInfo.getSubtype();
				break;
			case ConnectivityManager.TYPE_WIFI:
				networkType = 1001;
				break;
			default:
				networkType = networkInfo.getSubtype();
				Logger.error("networkType",
						"newworkType is unusual, and the value: " + networkType);
				break;
			}

			return networkType;
		} else {
			return -1001;
		}
	}

}
