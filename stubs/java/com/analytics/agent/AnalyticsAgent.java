/*
 * Stand-in for the analytics SDK's session agent (outside code no registry serves). It sends
 * nothing: it keeps the screens that were resumed and paused.
 */
package com.analytics.agent;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AnalyticsAgent {
	public static final List<String> events = new ArrayList<String>();

	public static synchronized void onResume(Context context) {
		events.add("resume " + context.getClass().getSimpleName());
	}

	public static synchronized void onPause(Context context) {
		events.add("pause " + context.getClass().getSimpleName());
	}
}
