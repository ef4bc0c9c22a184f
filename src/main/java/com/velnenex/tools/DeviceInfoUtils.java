package com.velnenex.tools;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeviceInfoUtils {

	/**
	 * 判断SD卡是否可用
	 */
	public static boolean isSdCardMounted() {
		String sdCardStatus = Environment.getExternalStorageState();
		if (sdCardStatus.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	public static String getAppVersionName(Context context) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pi = null;
		String versionName = null;
		try {
			pi = pm.getPackageInfo(context.getPackageName(), 0);
			if (pi != null) {
				versionName = pi.versionName;
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName == null ? "" : versionName;
	}

	/**
	 * 获取本机的电话号码（仅对有SIM卡的手机有效）
	 */
	public static String getPhoneNumber(Context context) {
		TelephonyManager phoneMgr = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		return phoneMgr.getLine1Number();
	}

	/**
	 * 判断是否是签发手机号码
	 */
	public static boolean isValidPhoneNumber(String mobileNumber) {
		boolean isValid = false;
		if (mobileNumber != null) {
			mobileNumber = normalizePhoneNumber(mobileNumber);
			String expression = "^1[3458][0-9]{9}$";
			Pattern pattern = Pattern
					.compile(expression, Pattern.CASE_INSENSITIVE);
			Matcher matcher = pattern.matcher(mobileNumber);
			if (matcher.matches()) {
				isValid = true;
			} else {
				if (mobileNumber.startsWith("0") && mobileNumber.length() >= 4) {
					if (mobileNumber.charAt(1) == mobileNumber.charAt(0)) {
						isValid = true;
					} else if (mobileNumber.length() >= 10
							&& mobileNumber.length() <= 12) {
						isValid = true;
					}
				} else if (mobileNumber.startsWith("+86")) {
					isValid = isValidPhoneNumber(mobileNumber.substring(3));
				} else if (mobileNumber.startsWith("+860")) {
					isValid = isValidPhoneNumber(mobileNumber.substring(4));
				}
			}
		}

		return isValid;
	}

	/**
	 * 手机号码规范化
	 */
	public static String normalizePhoneNumber(String phoneNumber) {
		if (phoneNumber == null) {
			return phoneNumber;
		}
		return phoneNumber.replaceAll("^\\+86|"
				+ "^86|" + "^\\+|" + "^12593|"
				+ "^17911|" + "^17951|" + "^17909|" + "[^0-9]", "");
	}

}
