/*
 * Root activity base that ties message handling, broadcast receivers and analytics to the activity
 * lifecycle. onCreate replaces the static handler with one that holds this activity only weakly,
 * so posted messages reach onMessage of the activity created most recently without keeping a
 * destroyed one alive. Subclasses assign receiver or traceOrderReceiver when they register them.
 * Each receiver forwards to an overridable hook, and by default that hook unregisters it after its
 * first broadcast and logs the "msg" extra. onDestroy unregisters any receiver still held, and
 * onResume and onPause report to AnalyticsAgent.
 */
package com.zalteza.android;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;

import com.analytics.agent.AnalyticsAgent;
import com.zalteza.android.base.Logger;

import java.lang.ref.WeakReference;

public class KcBaseLibActivity extends Activity {
	
	public Context activityContext;
	protected KcBroadcastReceiver receiver;
	protected KcBroadcastReceiver_toTraceOrder traceOrderReceiver;
	public static ActivityHandler handler;
	 private final String tag = "KcBaseLibActivity";
	
	public KcBaseLibActivity() {
		// Set in the constructor, so activityContext is usable before onCreate; it is always this
		// activity itself.
		activityContext = this;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		initHandler(this);
	}
	
	public void initHandler(KcBaseLibActivity activity){
		handler = new ActivityHandler(activity);
	}
	
	/* Called on the UI thread when a message arrives. */
	protected void onMessage(Message message) {

	}
	/**
	 * By default a receiver handles one broadcast only; an override that skips this call keeps it
	 * registered until onDestroy.
	 */
	protected void onBroadcastReceived(Context ctx, Intent intent) {
		unregisterBroadcast();
		Logger.info(tag, intent.getStringExtra("msg"));
	}

	protected void onTraceOrderReceived(Context ctx, Intent intent) {
		unregisterTraceOrderBroadcast();
		Logger.info(tag, intent.getStringExtra("msg"));
	}

 	public class KcBroadcastReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			onBroadcastReceived(ctx, intent);
		}
	}
 	
 	public class KcBroadcastReceiver_toTraceOrder extends BroadcastReceiver {

		@Override
		public void onReceive(Context ctx, Intent intent) {
			onTraceOrderReceived(ctx, intent);
		}
	}

	public static class ActivityHandler extends Handler {
		private final WeakReference activityRef;

		public ActivityHandler(KcBaseLibActivity activity) {
			activityRef = new WeakReference(activity);
		}

		/** Handle UI thread messages. */
		@Override
		public void handleMessage(final Message message) {
			// Once the activity has been collected, get returns null and the message is dropped.
			KcBaseLibActivity activity = (KcBaseLibActivity) activityRef.get();
			if (activity != null) {
				activity.onMessage(message);
			}
		}
	}

	/**
	 * Nulling the field makes a second call a no-op, so onDestroy after the hook has already
	 * unregistered does not unregister twice, which would throw IllegalArgumentException.
	 */
	protected void unregisterBroadcast() {
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	protected void unregisterTraceOrderBroadcast() {
		if (traceOrderReceiver != null) {
			this.unregisterReceiver(traceOrderReceiver);
			traceOrderReceiver = null;
		}
	}
	
	/**
	 * Converts a null subscriber id to an empty string, so callers never get null; getSubscriberId
	 * needs the phone-state permission.
	 */
	public String getSimSubscriberId() {
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String subscriberId = tm.getSubscriberId();
		if (subscriberId == null) {
			subscriberId = "";
		}
		return subscriberId;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
		unregisterTraceOrderBroadcast();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		AnalyticsAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AnalyticsAgent.onPause(this);
	}
	
}
