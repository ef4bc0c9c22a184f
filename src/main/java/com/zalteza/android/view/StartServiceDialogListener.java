/*
 * Dialog button listener that clears the stored call log notice through CoreService, using the
 * dial activity's context.
 */
package com.zalteza.android.view;

import android.content.DialogInterface;

import com.zalteza.android.service.CoreService;

class StartServiceDialogListener implements DialogInterface.OnClickListener {

	final DialActivity activity;

	StartServiceDialogListener(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// 清除通话记录提醒
		CoreService.clearCallLog(activity.context);
	}
}
