/*
 * Confirm button of the status dialog: sets PrefsStore.initialized and empties
 * AppConfig.currentStatus, so AlertMessageReceiver shows no dialog again until a new status is
 * set.
 */
package com.zalteza.android;

import android.content.DialogInterface;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

class AlertConfirmListener implements android.content.DialogInterface.OnClickListener{
	
	final AlertMessageReceiver receiver;
	
	AlertConfirmListener(AlertMessageReceiver receiver){
		this.receiver = receiver;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		PrefsStore.initialized = true;
		AppConfig.currentStatus = "";
	}

}
