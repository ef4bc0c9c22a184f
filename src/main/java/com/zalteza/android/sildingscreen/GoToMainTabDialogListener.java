/*
 * Dialog button handler that, for any button, starts NetPhoneMainTab from the manual registration
 * activity's context and finishes that activity. It does the same work as the view click handler
 * for the main tab, but is attached to a dialog button.
 */
package com.zalteza.android.sildingscreen;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.NetPhoneMainTab;

class GoToMainTabDialogListener implements DialogInterface.OnClickListener {
	final ManualRegisterActivity activity;
    GoToMainTabDialogListener(ManualRegisterActivity activity) { this.activity = activity; }
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent();
        intent.setClass(activity.activityContext, NetPhoneMainTab.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
