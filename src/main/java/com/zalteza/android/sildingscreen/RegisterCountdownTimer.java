/*
 * CountDownTimer that drives the auto-registration wait. Each tick shows the owner activity's
 * countdownSeconds in the progress dialog and then decrements it, so the first tick shows 30. When
 * the timer finishes, it resets the seconds to 30, posts MSG_REGISTER_FAIL on
 * AutoRegisterActivity's handler, and stops the SMS sender and the phone registrar where they
 * exist.
 */
package com.zalteza.android.sildingscreen;

import android.os.CountDownTimer;

class RegisterCountdownTimer extends CountDownTimer {
    final RegisterButtonListener owner;
    RegisterCountdownTimer(RegisterButtonListener owner, long total, long interval) {
        super(total, interval);
        this.owner = owner;
    }
    public void onTick(long millisUntilFinished) {
        int remaining = owner.activity.countdownSeconds--;
        String message = "\u6ce8\u518c\u9886\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u5019 ...(" + remaining + ")";
        owner.activity.showProgressDialog(message, false);
    }
    public void onFinish() {
        owner.activity.countdownSeconds = 30;
        AutoRegisterActivity.handler.sendEmptyMessage(AutoRegisterActivity.MSG_REGISTER_FAIL);
        if (owner.activity.smsSender != null) owner.activity.smsSender.stop();
        if (owner.activity.phoneRegistrar != null) owner.activity.phoneRegistrar.stop();
    }
}
