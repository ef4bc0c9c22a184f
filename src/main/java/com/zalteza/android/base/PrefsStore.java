/*
 * Wraps the single private SharedPreferences file kc_prefs with typed getters and setters that
 * commit each write at once. It also holds static fields that the recharge and upgrade flows share
 * in memory. Those fields are lost when the process ends.
 */
package com.zalteza.android.base;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's one preferences file, plus the in-memory recharge-card bookkeeping that the recharge
 * screens, the main tab and ChargeReceiver share.
 */
public class PrefsStore {
	/**
	 * Every accessor opens this single file.
	 */
	private static final String PREFS_NAME = "kc_prefs";

	/** Set once the user has acknowledged the post-registration status alert. */
	public static boolean initialized = false;
	/** 1 after a traceorder reply, until ChargeReceiver has shown the result. */
	public static int prefNumber = 0;
	/** Pipe-joined card order ids, card numbers and passwords, and the result texts built from them. */
	public static String prefTextOne = "", prefTextTwo = "", prefTextThree = "", prefTextFour = "",
			prefTextFive = "", prefTextSix = "", prefTextSeven = "", prefTextEight = "",
			prefTextNine = "", prefTextTen = "", prefTextEleven = "", prefTextThirteen = "";
	/** Upgrade APK address (server update_addr). */
	public static String prefTextFifteen = "";
	/** Upgrade description (server update_info). */
	public static String prefTextSixteen = "";

	/**
	 * The file is looked up on every call; Android returns the same cached instance for a given
	 * name.
	 */
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	/** Gives "" for a key that is not stored. */
	public static String getPrefString(Context context, String key) {
		// A missing key and a stored "" look the same to callers.
		return prefs(context).getString(key, "");
	}

	public static void putPrefString(Context context, String key, String value) {
		// commit writes synchronously before returning, so a read right after always sees the new
		// value.
		prefs(context).edit().putString(key, value).commit();
	}

	public static int getPrefInt(Context context, String key) {
		// A missing key gives 0.
		return getPrefInt(context, key, 0);
	}

	public static int getPrefInt(Context context, String key, int defValue) {
		return prefs(context).getInt(key, defValue);
	}

	public static void putPrefInt(Context context, String key, int value) {
		prefs(context).edit().putInt(key, value).commit();
	}

	public static Long getPrefLong(Context context, String key, long defValue) {
		// The value is returned boxed as Long, auto-boxed from getLong.
		return prefs(context).getLong(key, defValue);
	}

	public static void putPrefLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}

	public static boolean getPrefBoolean(Context context, String key, boolean defValue) {
		return prefs(context).getBoolean(key, defValue);
	}

	public static void putPrefBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	/** True when an account id and its password are stored. */
	public static boolean hasCredentials(Context context) {
		// Both values must be non-empty; an id without a password counts as no credentials.
		return getPrefString(context, "PREFS_ID_OF_KC").length() > 0
				&& getPrefString(context, "PREFS_PASSWORD_OF_KC").length() > 0;
	}
}
