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
     * after a 1 ms delay. The pending 2.5 s message is dropped, so the next screen opens once.
     */
    @Override
    public void onClick(View v) {
        SplashActivity.handler.removeCallbacksAndMessages(null);
        if (!PrefsStore.hasCredentials(activity.context)) {
            SplashActivity.handler.sendEmptyMessageDelayed(7, 1L);
        } else {
            SplashActivity.handler.sendEmptyMessageDelayed(1, 1L);
        }
    }
}
