/*
 * Login button handler. It reads the account and password from the form and stores the password on
 * the activity. It then checks, in order, network connectivity, a non-empty account and a
 * non-empty password, and shows a toast for the first check that fails. Only when all three pass
 * does it replace any open progress dialog with a loading one and call requestLogin with both
 * values.
 */
package com.zalteza.android.sildingscreen;

import android.view.View;
import android.widget.Toast;

import com.velnenex.tools.NetworkUtils;

class LoginClickListener implements View.OnClickListener {
	final LoginActivity activity;
    LoginClickListener(LoginActivity activity) { this.activity = activity; }
    public void onClick(View view) {
        String account = activity.accountEdit.getText().toString();
        activity.password = activity.passwordEdit.getText().toString();
        if (!NetworkUtils.isNetworkConnected(activity.activityContext)) {
        	activity.helper.show("\u7f51\u7edc\u672a\u8fde\u63a5,\u8bf7\u5148\u6253\u5f00\u7f51\u7edc...", Toast.LENGTH_SHORT);
        } else if (account == null || account.length() < 1) {
        	activity.helper.show("\u8bf7\u8f93\u5165\u5e10\u53f7", Toast.LENGTH_SHORT);
        } else if (activity.password == null || activity.password.length() < 1) {
        	activity.helper.show("\u8bf7\u8f93\u5165\u5bc6\u7801", Toast.LENGTH_SHORT);
        } else {
        	// Hiding first keeps repeated taps from stacking progress dialogs.
        	activity.hideProgressDialog();
        	activity.showLoading("\u6b63\u5728\u767b\u5f55,\u8bf7\u7a0d\u5019...");
            activity.requestLogin(account, activity.password);
        }
    }
}
