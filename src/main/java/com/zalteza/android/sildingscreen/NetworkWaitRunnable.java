/*
 * Background task that polls once a second, for up to 30 seconds from lastTimestamp, until
 * PrefsStore reports stored credentials. It then hides the progress dialog, resets countdown to
 * 30, drops the dialog reference and posts one message. With credentials and a non-blank
 * AppConfig.currentStatus it posts MSG_CHECK_OLD_USER carrying that status. With credentials alone
 * it posts MSG_REGISTER_SUCCESS with a welcome string, and otherwise MSG_REGISTER_FAIL.
 */
package com.zalteza.android.sildingscreen;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

class NetworkWaitRunnable implements Runnable {
	final ManualRegisterActivity activity;
    NetworkWaitRunnable(ManualRegisterActivity activity) { this.activity = activity; }
    public void run() {
        try {
        	activity.lastTimestamp = System.currentTimeMillis();
            while (System.currentTimeMillis() - activity.lastTimestamp < 30000L && !PrefsStore.hasCredentials(activity.activityContext)) {
                try {
                    Thread.sleep(1000L);
                } catch (InterruptedException ie) {
                    // An interrupt is only logged; the loop keeps polling until the deadline
                    // passes or credentials appear.
                    ie.printStackTrace();
                }
            }
            activity.hideProgressDialog();
            activity.countdown = 30;
            activity.progressDialog = null;
            if (PrefsStore.hasCredentials(activity.activityContext) && AppConfig.currentStatus != null && AppConfig.currentStatus.trim().length() > 0) {
            	activity.sendMessageWithText(ManualRegisterActivity.MSG_CHECK_OLD_USER, AppConfig.currentStatus);
            } else if (PrefsStore.hasCredentials(activity.activityContext)) {
            	activity.sendMessageWithText(ManualRegisterActivity.MSG_REGISTER_SUCCESS, activity.getResources().getString(R.string.welcome_main_olduser));
            } else {
            	activity.sendMessageWithText(ManualRegisterActivity.MSG_REGISTER_FAIL, activity.getResources().getString(R.string.welcome_main_registerfailure));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
