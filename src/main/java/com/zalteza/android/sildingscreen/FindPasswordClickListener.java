/*
 * Click handler on the login screen that opens KcFindPwdActivity and finishes the login screen. It
 * passes ungointo_forgetPwd as 5 when the login screen was started with ungointo true, and 0
 * otherwise.
 */
package com.zalteza.android.sildingscreen;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.ui.KcFindPwdActivity;

class FindPasswordClickListener implements View.OnClickListener {
	final LoginActivity activity;
    FindPasswordClickListener(LoginActivity activity) { this.activity = activity; }
    public void onClick(View view) {
        Intent intent = new Intent(activity, KcFindPwdActivity.class);
        // CLEAR_TOP reuses an existing instance of the target in the task, dropping whatever sits
        // above it.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        if (activity.getIntent().getBooleanExtra("ungointo", false)) {
        	intent.putExtra("ungointo_forgetPwd", 5);
        } else {
        	intent.putExtra("ungointo_forgetPwd", 0);
        }
        activity.startActivity(intent);
        activity.finish();
    }
}
