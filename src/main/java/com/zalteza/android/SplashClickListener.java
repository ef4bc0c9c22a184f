package com.zalteza.android;

import android.view.View;

import com.zalteza.android.base.PrefsStore;

class SplashClickListener implements View.OnClickListener {
    final SplashActivity activity;

    SplashClickListener(SplashActivity activity) {
        this.activity = activity;
    }

    /**
     * Routes by stored credentials: without them it posts message 7, with them message 1, each
     * after a 1 ms delay.
     */
    @Override
    public void onClick(View v) {
        if (!PrefsStore.hasCredentials(activity.context)) {
            SplashActivity.handler.sendEmptyMessageDelayed(7, 1L);
        } else {
            SplashActivity.handler.sendEmptyMessageDelayed(1, 1L);
        }
    }
}
