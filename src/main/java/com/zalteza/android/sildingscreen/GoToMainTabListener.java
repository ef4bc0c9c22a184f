/*
 * View click handler that starts NetPhoneMainTab with a plain explicit intent, with no extras or
 * flags, then finishes the manual registration activity so Back does not return to it.
 */
package com.zalteza.android.sildingscreen;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.NetPhoneMainTab;

class GoToMainTabListener implements View.OnClickListener {
	final ManualRegisterActivity activity;
    GoToMainTabListener(ManualRegisterActivity activity) { this.activity = activity; }
    public void onClick(View view) {
        Intent intent = new Intent();
        intent.setClass(activity.activityContext, NetPhoneMainTab.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
