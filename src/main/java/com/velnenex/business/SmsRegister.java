/*
 * Sends the registration SMS and listens for its send result with SentReceiver. It reuses
 * RegisterRequest.waitForAccountSms for the reply SMS. Either path ends in finish, which stops
 * both parts and reports one code. A failed send reports 6. A successful send only removes
 * SentReceiver and leaves the wait for the account SMS running.
 */
package com.velnenex.business;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.zalteza.android.sildingscreen.RegisterResultListener;

/**
 * Registration of a phone whose number is unknown: sends the registration SMS to the service's
 * SMS number; the service registers the sending phone and answers with the account SMS, which is
 * awaited as in RegisterRequest. Result codes: 0 account stored, 1 no usable SIM, 6 the SMS could
 * not be sent.
 */
public class SmsRegister {

	/** The service's SMS number. */
	static final String SERVICE_NUMBER = "1069012345";
	/** Text that asks the service to register the sending phone. */
	static final String REGISTER_TEXT = "注册";
	/**
	 * The broadcast action used only for the sent-result PendingIntent.
	 */
	private static final String ACTION_SENT = "com.velnenex.business.REGISTER_SMS_SENT";

	private final Context context;
	private final RegisterRequest accountWait;
	private BroadcastReceiver sentReceiver;
	private RegisterResultListener listener;

	public SmsRegister(Context context) {
		this.context = context;
		// Only the SMS-wait half of RegisterRequest is used; its register method is never called
		// here.
		accountWait = new RegisterRequest(context);
	}

	public void register(RegisterResultListener listener) {
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		// A missing telephony service or a SIM that is not READY reports 1 straight away, before
		// any receiver is registered, so there is nothing to stop.
		if (tm == null || tm.getSimState() != TelephonyManager.SIM_STATE_READY) {
			listener.onRegisterResult(1);
			return;
		}
		this.listener = listener;
		// The account-SMS result is routed through this object's finish, so its own sent receiver
		// is removed as well.
		accountWait.waitForAccountSms(new RegisterResultListener() {
			public void onRegisterResult(int resultCode) {
				finish(resultCode);
			}
		});
		sentReceiver = new SentReceiver();
		// The receiver is registered before sending, so the sent result cannot arrive unheard.
		context.registerReceiver(sentReceiver, new IntentFilter(ACTION_SENT));
		try {
			Intent sent = new Intent(ACTION_SENT);
			// setPackage limits the sent broadcast to this app.
			sent.setPackage(context.getPackageName());
			PendingIntent sentIntent = PendingIntent.getBroadcast(context, 0, sent,
					PendingIntent.FLAG_ONE_SHOT);
			// A null service centre uses the default one, and a null delivery intent asks for no
			// delivery report.
			SmsManager.getDefault().sendTextMessage(SERVICE_NUMBER, null, REGISTER_TEXT,
					sentIntent, null);
		} catch (Exception e) {
			e.printStackTrace();
			// A send that throws is reported as 6, and finish also stops the SMS wait.
			finish(6);
		}
	}

	/** Stops listening; the listener hears nothing more. */
	public void stop() {
		listener = null;
		if (sentReceiver != null) {
			try {
				context.unregisterReceiver(sentReceiver);
			} catch (Exception e) {
				e.printStackTrace();
			}
			sentReceiver = null;
		}
		// Stopping also ends the account-SMS wait in accountWait.
		accountWait.stop();
	}

	void finish(int resultCode) {
		// The listener is copied before stop clears it, so only the first finish of a run reports
		// anything.
		RegisterResultListener done = listener;
		stop();
		if (done != null) {
			done.onRegisterResult(resultCode);
		}
	}

	/** The send result of the registration SMS. */
	private class SentReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			// Any result other than RESULT_OK, such as a radio or service error, ends the run with
			// 6.
			if (getResultCode() != Activity.RESULT_OK) {
				finish(6);
			} else if (sentReceiver != null) {
				context.unregisterReceiver(sentReceiver);
				sentReceiver = null;
			}
		}
	}
}
