/*
 * ListActivity version of the base lifecycle. onCreate gives each instance its own handler, which
 * holds the activity weakly and forwards messages to onMessage. A single tracked receiver is
 * unregistered by the default onBroadcastReceived on its first broadcast, and again if still held
 * in onDestroy. Resume and pause are reported to AnalyticsAgent. CallClickListener dials a fixed
 * number when a view is tapped.
 */
package com.zalteza.android;

import android.app.ListActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.analytics.agent.AnalyticsAgent;

import java.lang.ref.WeakReference;

public class KcBaseLibListActivity extends ListActivity {
	
	public Context context;
	protected KcBroadcastReceiver receiver;
	/**
	 * Unlike the static handler of KcBaseLibActivity, this one is an instance field, so each list
	 * screen has its own.
	 */
	public ListActivityHandler handler;
	 
	public KcBaseLibListActivity(){
		 
	    context = this;
	}
	 
	 
	 @Override
	 public void onCreate(final Bundle bundle) {
		 super.onCreate(bundle);
		 handler = new ListActivityHandler(this);
	 }

	 /**
	  * Eventually handle messages.
	  */
	 protected void onMessage(final Message message) {
	 }

	 protected void onBroadcastReceived(final Context ctx,
	   final Intent intent) {
		 unregisterBroadcast();
	 }

	 protected class CallClickListener implements View.OnClickListener {
		 
		 private String phoneNumber = "";
		 
		 public CallClickListener(String phoneNumber){
			 this.phoneNumber = phoneNumber;
		 }
		 
		public void onClick(View v) {
			// ACTION_CALL places the call at once with no dialer confirmation and needs the
			// call-phone permission; a number of "" yields the bare URI "tel:".
			Intent pTelephony = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ phoneNumber));
			startActivity(pTelephony);
		}
	 }

	 public static class ListActivityHandler extends Handler {
		 
	  private final WeakReference activityRef;

	  public ListActivityHandler(KcBaseLibListActivity activity) {
	   activityRef = new WeakReference(activity);
	  }

	  /** Handle UI thread messages. */
	  @Override

	  public void handleMessage(final Message message) {
	   // After the activity is collected, get returns null and the message is ignored.
	   KcBaseLibListActivity activity = (KcBaseLibListActivity) activityRef
	     .get();
	   if (activity != null)
	    activity.onMessage(message);
	  }
	  
	 }

	 protected void unregisterBroadcast() {
	  // The field is set to null after unregistering, so repeated calls, including the one in
	  // onDestroy, do nothing.
	  if (receiver != null) {
	   this.unregisterReceiver(receiver);
	   receiver = null;
	  }
	 }
	 
	 public class KcBroadcastReceiver extends BroadcastReceiver {
	  /**
	   * Holds the enclosing activity explicitly; it is the same object the inner class already
	   * refers to.
	   */
	  KcBaseLibListActivity activity = KcBaseLibListActivity.this;

	  @Override
	  public void onReceive(final Context ctx, final Intent intent) {
	   activity.onBroadcastReceived(ctx, intent);
	  }
	 }
	 
	 
	
	 @Override
	 protected void onDestroy() {
	  super.onDestroy();
	  unregisterBroadcast();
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
