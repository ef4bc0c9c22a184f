/*
 * Stand-in for the analytics SDK's session agent (outside code no registry serves). It sends
 * nothing.
 */
package com.analytics.agent;

import android.content.Context;

public class AnalyticsAgent {
	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
