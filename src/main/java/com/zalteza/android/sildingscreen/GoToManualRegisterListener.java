/*
 * Click handler that takes the login screen's own launch intent and retargets it at
 * ManualRegisterActivity, so every extra it arrived with is passed on. Before that, it stores
 * ungointo_forgetPwd, default 0, in entryMode.
 */
package com.zalteza.android.sildingscreen;

import android.content.Intent;
import android.view.View;

class GoToManualRegisterListener implements View.OnClickListener {
	final LoginActivity activity;
    GoToManualRegisterListener(LoginActivity activity) { this.activity = activity; }
    public void onClick(View view) {
    	Intent intent = activity.getIntent();
    	activity.entryMode = intent.getIntExtra("ungointo_forgetPwd", 0);
        intent.setClass(activity.activityContext, ManualRegisterActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
