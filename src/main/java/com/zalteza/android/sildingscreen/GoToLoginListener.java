/*
 * Click handler that opens LoginActivity from manual registration. It tags the intent with
 * old_goin set to ManualReg and phoneRegFlag 0, then finishes the registration screen so Back does
 * not return to it.
 */
package com.zalteza.android.sildingscreen;

import android.content.Intent;
import android.view.View;

class GoToLoginListener implements View.OnClickListener {
	final ManualRegisterActivity activity;
    GoToLoginListener(ManualRegisterActivity activity) { this.activity = activity; }
    public void onClick(View view) {
        Intent intent = new Intent(activity.activityContext, LoginActivity.class);
        intent.putExtra("old_goin", "ManualReg");
        intent.putExtra("phoneRegFlag", 0);
        activity.startActivity(intent);
        activity.finish();
    }
}
