/*
 * Stand-in for the UnionPay SDK's UPPayAssistEx (outside code no registry serves). The payment
 * plug-in is not installed, so startPay answers PLUGIN_NOT_FOUND and nothing is paid. A test may
 * set pluginState to 0 (plug-in present): startPay then opens the stand-in PayActivity for a
 * result, which answers payResult ("cancel" unless a test sets another).
 */
package com.unionpay;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.unionpay.uppay.PayActivity;

public class UPPayAssistEx {
	public static final int PLUGIN_VALID = 0;
	public static final int PLUGIN_NOT_FOUND = -1;

	/** Only a test may change these. */
	public static int pluginState = PLUGIN_NOT_FOUND;
	public static String payResult = "cancel";
	/** How often the app asked to install the plug-in. */
	public static int installRequests = 0;

	public static int startPay(Activity activity, String spId, String sysProvider, String orderInfo, String mode) {
		if (pluginState == PLUGIN_VALID) {
			activity.startActivityForResult(new Intent(activity, PayActivity.class).putExtra("tn", orderInfo), 10);
		}
		return pluginState;
	}

	public static void installUPPayPlugin(Context context) {
		installRequests++;
	}
}
