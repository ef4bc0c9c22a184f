/*
 * TabActivity version of the base lifecycle, without analytics. onCreate creates a handler that
 * holds this activity weakly and forwards messages to onMessage. The tracked receiver calls
 * onBroadcastReceived, which by default unregisters it after its first broadcast and logs the
 * "msg" extra. onDestroy unregisters it if it is still held.
 */
package com.zalteza.android;

import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zalteza.android.base.Logger;

import java.lang.ref.WeakReference;

public class KcBaseLibTabActivity extends TabActivity {
	
	protected KcBroadcastReceiver receiver;
	protected Context context;
	protected TabActivityHandler handler;
	
	/**
	 * The tag text is "KcBaseLibActivity", so log lines from tab screens appear under the same tag
	 * as plain activities.
	 */
	private final String tag = "KcBaseLibActivity";
	
	
	public KcBaseLibTabActivity() {
		super();
		context = this;
	}
	
	@Override
	public void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		handler = new TabActivityHandler(this);
	}


	protected void onMessage(Message message) {}
	
	protected void onBroadcastReceived(Context ctx, Intent intent) {
		unregisterBroadcast();
		Logger.info(tag, intent.getStringExtra("msg"));
	}
	
	public class KcBroadcastReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context ctx, Intent intent) {
			onBroadcastReceived(ctx, intent);
		}
	}
	
	public static class TabActivityHandler extends Handler {
		private final WeakReference activityRef;

		public TabActivityHandler(KcBaseLibTabActivity activity) {
			activityRef = new WeakReference(activity);
		}

		/** Handle UI thread messages. */
		@Override
		public void handleMessage(final Message message) {
			// A collected activity yields null, so late messages are dropped.
			KcBaseLibTabActivity activity = (KcBaseLibTabActivity) activityRef.get();
			if (activity != null) {
				activity.onMessage(message);
			}
		}
	}
	
	protected void unregisterBroadcast() {
		// Nulling after unregistering keeps the call in onDestroy from unregistering a receiver
		// twice.
		if (receiver != null) {
			this.unregisterReceiver(receiver);
			receiver = null;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterBroadcast();
	}
	
	
}
