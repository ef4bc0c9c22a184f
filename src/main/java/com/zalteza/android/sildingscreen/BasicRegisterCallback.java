/*
 * Turns a registration result code into a message on AutoRegisterActivity's shared handler, then
 * cancels the owner activity's countdown timer and resets its seconds. Code 0 posts the default
 * success message; every other code posts a failure whose text ends with the code.
 */
package com.zalteza.android.sildingscreen;

import android.os.Message;

class BasicRegisterCallback implements RegisterResultListener {
	final RegisterButtonListener owner;
    BasicRegisterCallback(RegisterButtonListener owner) { this.owner = owner; }
    @Override
    public void onRegisterResult(int resultCode) {
        Message msg = AutoRegisterActivity.handler.obtainMessage();
        switch (resultCode) {
            case 0: msg.what = AutoRegisterActivity.MSG_REGISTER_SUCCESS_DEFAULT; break;
            default:
                msg.what = AutoRegisterActivity.MSG_REGISTER_FAIL;
                msg.obj = "\u6ce8\u518c\u5931\u8d25\uff1a" + resultCode;
                break;
        }
        AutoRegisterActivity.handler.sendMessage(msg);
        if (owner.activity.countDownTimer != null) owner.activity.countDownTimer.cancel();
        // Put back to 30 so the next attempt's countdown starts full.
        owner.activity.countdownSeconds = 30;
    }
}
