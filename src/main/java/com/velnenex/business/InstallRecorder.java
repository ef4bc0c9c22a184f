/*
 * Writes the date of the first start to a preference once, and treats the empty-string default as
 * the sign that nothing is stored yet.
 */
package com.velnenex.business;

import android.content.Context;

import com.zalteza.android.base.PrefsStore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Keeps the date of the first start as pref InstallTime, which the upgrade screen shows after
 * "安装时间：".
 */
public class InstallRecorder {

	/** Stores the current date once; later starts leave it unchanged. */
	public static void recordInstall(Context context) {
		// A stored empty value also counts as unset, so the date is written again in that case.
		if ("".equals(PrefsStore.getPrefString(context, "InstallTime"))) {
			// The pattern yields a ten-character date in the device's default time zone.
			PrefsStore.putPrefString(context, "InstallTime",
					new SimpleDateFormat("yyyy-MM-dd").format(new Date()));
		}
	}
}
