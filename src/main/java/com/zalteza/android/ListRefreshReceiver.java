/*
 * Turns two broadcast actions into messages on the list activity's handler: the refresh action
 * sends what 0 and the current-load-content action sends what 1. Any other action is ignored.
 */
package com.zalteza.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ListRefreshReceiver extends BroadcastReceiver {
	final KcBaseListActivity activity;

	ListRefreshReceiver(KcBaseListActivity activity) {
		this.activity = activity;
	}

    @Override
    public void onReceive(Context context, Intent intent) {
    	String action = intent.getAction();
	if ("com.zalteza.android.refreshlistaction".equals(action))
	    activity.handler.sendEmptyMessage(0);
	    else if ("com.zalteza.android.currentloadcontentlistaction".equals(action))
		activity.handler.sendEmptyMessage(1);
    }
    
    
}
