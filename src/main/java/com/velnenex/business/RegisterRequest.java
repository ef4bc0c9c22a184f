/*
 * Runs a phone registration as two parts that race each other. A request goes to CoreService, and
 * its reply arrives as a com.kc.logic.register broadcast. Meanwhile an SMS receiver and an inbox
 * observer wait for the account SMS. Both SMS paths report to one handler on the main looper.
 * Whichever side ends the run first calls finish, which unregisters everything and passes one
 * result to the listener. waitForAccountSms is package-visible so that SmsRegister can reuse only
 * the SMS wait.
 */
package com.velnenex.business;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.SMSBroadcastTool;
import com.velnenex.tools.SmsObserver;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.sildingscreen.RegisterResultListener;

import org.json.JSONObject;

/**
 * One-click registration of a phone whose number is known: asks the server to register it
 * (CoreService action com.kc.logic.register, as manual registration does), then waits for the
 * account SMS the server sends to that phone. The SMS is read as in manual registration
 * (SMSBroadcastTool for arriving SMS, SmsObserver for the inbox), which log in and store the
 * account. The listener hears 0 once the account is stored, or the server's result code when it
 * refuses the registration.
 */
public class RegisterRequest {

	/**
	 * The context that holds every registration; stop must run on the same context to undo them.
	 */
	private final Context context;
	private RegisterResultListener listener;
	private BroadcastReceiver replyReceiver;
	private SMSBroadcastTool smsReceiver;
	private SmsObserver smsObserver;

	public RegisterRequest(Context context) {
		this.context = context;
	}

	public void register(String phone, RegisterResultListener listener) {
		// Removes every space and every "+86", so "+86 138 1234 5678" becomes "13812345678".
		phone = phone.replaceAll(" ", "").replace("+86", "");
		// The SMS wait starts before the request goes out, so an account SMS that arrives before
		// the server's reply is still caught.
		waitForAccountSms(listener);
		replyReceiver = new RegisterReplyReceiver();
		// The reply receiver is registered before startService, so the reply cannot be broadcast
		// before anyone listens.
		context.registerReceiver(replyReceiver, new IntentFilter("com.kc.logic.register"));

		Bundle extras = new Bundle();
		extras.putString("action", "com.kc.logic.register");
		extras.putString("phone", phone);
		extras.putString("imsi", KcUtil.getImsi(context));
		extras.putString("invite", AppConfig.appId);
		// The sign is the MD5 of the normalized phone with a fixed suffix appended.
		extras.putString("sign", Md5Utils.md5(phone + "SIGN_SALT_PLACEHOLDER"));
		Intent intent = new Intent(context, CoreService.class);
		intent.putExtras(extras);
		context.startService(intent);
	}

	/**
	 * Listens for the account SMS; reports 0 to the listener once the account is stored.
	 */
	void waitForAccountSms(RegisterResultListener listener) {
		this.listener = listener;
		Handler handler = new AccountStoredHandler();
		IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
		// Maximum priority puts this receiver early in the ordered SMS_RECEIVED delivery.
		filter.setPriority(Integer.MAX_VALUE);
		smsReceiver = new SMSBroadcastTool(handler);
		context.registerReceiver(smsReceiver, filter);
		smsObserver = SmsObserver.getInstance(context, handler);
		context.getContentResolver().registerContentObserver(Uri.parse("content://sms"), true,
				smsObserver);
	}

	/** Stops listening; the listener hears nothing more. */
	public void stop() {
		// The listener is cleared first, so a handler message or reply that is already queued
		// finds nothing to report to.
		listener = null;
		// A single try covers all three unregisters, so an exception from one skips the ones after
		// it.
		try {
			if (replyReceiver != null) {
				context.unregisterReceiver(replyReceiver);
			}
			if (smsReceiver != null) {
				context.unregisterReceiver(smsReceiver);
			}
			if (smsObserver != null) {
				context.getContentResolver().unregisterContentObserver(smsObserver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The fields are nulled so a second stop skips the unregisters.
		replyReceiver = null;
		smsReceiver = null;
		smsObserver = null;
	}

	void finish(int resultCode) {
		// The listener is read before stop clears it, so the first finish reports and any later
		// finish reports nothing, which gives exactly one result per run.
		RegisterResultListener done = listener;
		stop();
		if (done != null) {
			done.onRegisterResult(resultCode);
		}
	}

	/** Messages 11 (inbox) and 12 (arriving SMS) come after the SMS account was stored. */
	private class AccountStoredHandler extends Handler {
		AccountStoredHandler() {
			super(Looper.getMainLooper());
		}

		@Override
		public void handleMessage(Message msg) {
			// Both the message code and stored credentials are required. A message that arrives
			// before an account id and password are saved is ignored.
			if ((msg.what == 11 || msg.what == 12) && PrefsStore.hasCredentials(context)) {
				finish(0);
			}
		}
	}

	/** The server's reply: result 0 means the account SMS is on its way. */
	private class RegisterReplyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			int result;
			try {
				// A missing or malformed msg extra, or a missing result field, becomes -1 and is
				// reported as a failure.
				result = new JSONObject(intent.getStringExtra("msg")).getInt("result");
			} catch (Exception e) {
				result = -1;
			}
			// Result 0 ends nothing. The listener stays silent until the account SMS path calls
			// finish(0).
			if (result != 0) {
				finish(result);
			}
		}
	}
}
