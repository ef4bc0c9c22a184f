/*
 * Dialog button handler that only dismisses the dialog whose button was pressed, whichever button
 * it was.
 */
package com.zalteza.android.sildingscreen;

import android.content.DialogInterface;

class CloseDialogListener implements DialogInterface.OnClickListener {
	final ManualRegisterActivity activity;
    CloseDialogListener(ManualRegisterActivity activity) { this.activity = activity; }
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
