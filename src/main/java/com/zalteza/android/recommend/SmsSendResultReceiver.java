/*
 * Counts SMS send results for RecommendMain: a result code of RESULT_OK increments sentCount, any
 * other code increments failedCount, and the number from the phone extra is logged.
 */
package com.zalteza.android.recommend;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalteza.android.base.Logger;

class SmsSendResultReceiver extends BroadcastReceiver {
	final RecommendMain main;

	SmsSendResultReceiver(RecommendMain main) {
		this.main = main;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Null when the broadcast carries no phone extra; the number is only used in the log text.
		String number = intent.getStringExtra("phone");
		switch (getResultCode()) {
		case Activity.RESULT_OK:
			main.sentCount++;
			Logger.info("smsDebug", "发送成功的个数：" + main.sentCount + "发送失败的号码："
					+ number);
			break;
		default:
			main.failedCount++;
			Logger.info("smsDebug", "发送失败的个数：" + main.failedCount + "发送失败的号码："
					+ number);
			break;
		}
	}
}
