/*
 * Broadcast receiver that finishes the manual registration activity on every broadcast it
 * receives, whatever the intent carries.
 */
package com.zalteza.android.sildingscreen;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishActivityReceiver extends BroadcastReceiver {
	final ManualRegisterActivity activity;
    FinishActivityReceiver(ManualRegisterActivity activity) { this.activity = activity; }
    public void onReceive(Context context, Intent intent) {
        activity.finish();
    }
}
