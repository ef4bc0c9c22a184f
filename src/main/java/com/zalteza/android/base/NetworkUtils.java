/*
 * Answers connectivity questions through ConnectivityManager: whether any network is connected,
 * whether Wi-Fi is connected, and a coarse numeric type for the active network. The methods are
 * independent static calls that share only the log tag.
 */
package com.zalteza.android.base;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkUtils {

	public static String TAG = "NetWorkTools";

	// Whether any network is connected
	public static boolean isNetworkConnected(Context context) {
		boolean bReturn = false;
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager == null) {
			bReturn = false;
		} else {
			NetworkInfo[] info = manager.getAllNetworkInfo();
			if (info != null) {
				// Returns true as soon as any network reports CONNECTED; a missing manager or
				// network list gives false.
				for (NetworkInfo item : info) {
					if (item.getState() == NetworkInfo.State.CONNECTED) {
						bReturn = true;
						break;
					}
				}
			}
		}
		return bReturn;
	}

	// Whether the Wi-Fi network is connected
	public static boolean isWifiConnected(Context context) {
		boolean bReturn = false;
		ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State state = networkInfo.getState();
		boolean isConnected = (state == NetworkInfo.State.CONNECTED);
		// Only the CONNECTED state counts, so a Wi-Fi network that is still connecting returns
		// false.
		if (isConnected) {
			Logger.info(TAG, "Wifi is connected");
			bReturn = true;
		}
		return bReturn;
	}
	
	
	/**
	 * Returns the type of the active network connection.
	 * @param ct
	 * @return 0 no network or other type; 1 wifi; 2 3G mobile network; 3 other mobile network
	 */
	public static final int getNetworkType(Context ct) {    	
		int result = 0;
		ConnectivityManager connectivityManager = (ConnectivityManager) ct.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		
		int type = -1;
		// The subtype is read only when there is an active network. Otherwise it stays -1, which
		// never reaches the switch because of the connected check below.
		if(activeNetInfo != null){
			type = activeNetInfo.getSubtype();
		}
		
		int networkType = -1;
		
		if(activeNetInfo != null && activeNetInfo.isConnected()){
			// Type names are compared ignoring case, and any name other than WIFI or MOBILE gives
			// 0.
			if("WIFI".equalsIgnoreCase( activeNetInfo.getTypeName() )){
				result = 1;
			} else if("MOBILE".equalsIgnoreCase( activeNetInfo.getTypeName() )){
				// The listed UMTS, EVDO and HSPA-family subtypes count as 3G and give 2. Every
				// other mobile subtype, LTE included, falls to the default and gives 3.
				switch (type) {
					case TelephonyManager.NETWORK_TYPE_UMTS: // 3G
					case TelephonyManager.NETWORK_TYPE_EVDO_0:// 3G
					case TelephonyManager.NETWORK_TYPE_EVDO_A:// 3G
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_HSUPA:
						networkType = 2;
						break;
					default:
						networkType = 3;
						break;
				}
				result = networkType;
			}else{
				result = 0;
			}
		}else{
			result = 0;
		}
		return result;
	}
}
