/*
 * Maps a registration result code to a message on AutoRegisterActivity's shared handler. Codes 1,
 * 2 and 6 get their own texts, and any other non-zero code gets a generic failure text ending with
 * the code. Only code 2 uses the retry failure kind. After posting, it cancels the owner
 * activity's countdown timer and sets countdownSeconds back to 30 for the next attempt.
 */
package com.zalteza.android.sildingscreen;

import android.os.Message;

class DetailedRegisterCallback implements RegisterResultListener {
	final RegisterButtonListener owner;
    DetailedRegisterCallback(RegisterButtonListener owner) { this.owner = owner; }
    @Override
    public void onRegisterResult(int resultCode) {
        Message msg = AutoRegisterActivity.handler.obtainMessage();
        switch (resultCode) {
            case 0: msg.what = AutoRegisterActivity.MSG_REGISTER_SUCCESS_DEFAULT; break;
            case 1:
                msg.what = AutoRegisterActivity.MSG_REGISTER_FAIL;
                msg.obj = "\u6ca1\u6709SIM\u5361";
                break;
            case 2:
                msg.what = AutoRegisterActivity.MSG_REGISTER_FAIL_RETRY;
                msg.obj = "\u6ce8\u518c\u6b21\u6570\u592a\u591a";
                break;
            case 6:
                msg.what = AutoRegisterActivity.MSG_REGISTER_FAIL;
                msg.obj = "\u53d1\u9001\u4fe1\u606f\u5931\u8d25\uff0c\u8bf7\u786e\u4fdd\u624b\u673a\u80fd\u6b63\u5e38\u53d1\u4fe1\u606f";
                break;
            default:
                msg.what = AutoRegisterActivity.MSG_REGISTER_FAIL;
                msg.obj = "\u6ce8\u518c\u5931\u8d25\uff1a" + resultCode;
                break;
        }
        AutoRegisterActivity.handler.sendMessage(msg);
        // The null check covers a result that arrives before any timer was created.
        if (owner.activity.countDownTimer != null) owner.activity.countDownTimer.cancel();
        owner.activity.countdownSeconds = 30;
    }
}
