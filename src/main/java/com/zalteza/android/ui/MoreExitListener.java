/*
 * Exit confirmation handler. It sends the two close broadcast actions, main and register, and then
 * finishes KcMoreActivity.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;
import android.content.Intent;

class MoreExitListener implements DialogInterface.OnClickListener {
	final KcMoreActivity activity;
	MoreExitListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	public  void onClick(DialogInterface dialog, int whichButton) {
		 Intent intent ;
		 intent = new Intent("com.close.register_activity_new_main");
	     activity.sendBroadcast(intent);
		 intent = new Intent("com.close.register_activity_new_regiser");
	     activity.sendBroadcast(intent);
	     // finish comes after both sendBroadcast calls, so the activity still exists while it
	     // sends them.
	     activity.finish();
	}
}
