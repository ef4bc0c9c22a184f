/*
 * Static getters that read install facts from PrefsStore, DeviceInfoUtils and KcUtil through a
 * single application context. init must run before any getter.
 */
package com.velnenex.device;

import android.content.Context;

import com.velnenex.tools.DeviceInfoUtils;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.PrefsStore;

/**
 * Facts about this install and device, for requests that carry them. init is called once by the
 * application.
 */
public class DeviceInfo {
	private static Context context;

	public static void init(Context ctx) {
		// Keeping the application context avoids holding an activity in a static field.
		context = ctx.getApplicationContext();
	}

	public static String getInviteCode() {
		// Returns "" when the pref is unset, as with the other pref-backed getters.
		return PrefsStore.getPrefString(context, "DfineInvite");
	}

	public static String getAppVersion() {
		return DeviceInfoUtils.getAppVersionName(context);
	}

	public static String getPlatform() {
		return PrefsStore.getPrefString(context, "DfinePv");
	}

	public static String getImsi() {
		return KcUtil.getImsi(context);
	}
}
