/*
 * Dialog button handler that opens the system wireless settings screen through the owner
 * activity's context, using the android.settings.WIRELESS_SETTINGS action.
 */
package com.zalteza.android.sildingscreen;

import android.content.DialogInterface;
import android.content.Intent;

class OpenWirelessSettingsListener implements DialogInterface.OnClickListener {
	final RegisterButtonListener owner;
    OpenWirelessSettingsListener(RegisterButtonListener owner) { this.owner = owner; }
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
        owner.activity.activityContext.startActivity(intent); 
    }
}
