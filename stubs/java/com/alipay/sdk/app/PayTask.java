/*
 * Stand-in for the Alipay SDK's PayTask (outside code no registry serves). It takes no money:
 * every payment answers as cancelled by the user, unless a test sets another answer.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
	/** What pay() answers; only a test may change it. */
	public static String answer = "resultStatus={6001};memo={用户中途取消};result={}";
	/** The order strings pay() was given, for runs and tests to read. */
	public static final java.util.List<String> orders = new java.util.ArrayList<String>();

	public PayTask(Activity activity) {
	}

	public String pay(String orderInfo) {
		synchronized (orders) {
			orders.add(orderInfo);
		}
		return answer;
	}
}
