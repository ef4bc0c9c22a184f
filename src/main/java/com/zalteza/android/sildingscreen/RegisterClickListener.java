/*
 * Manual registration button handler. It cleans and validates the typed phone number, then shows a
 * countdown dialog that cannot be cancelled and posts message 101. After that it starts the
 * activity's registration thread and hands startRegisterService a Bundle with the action, phone,
 * SIM subscriber id, app id and a signature.
 */
package com.zalteza.android.sildingscreen;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velnenex.tools.DeviceInfoUtils;
import com.velnenex.tools.Md5Utils;
import com.zalteza.android.base.AppConfig;

class RegisterClickListener implements View.OnClickListener {
	final ManualRegisterActivity activity;
    RegisterClickListener(ManualRegisterActivity activity) { this.activity = activity; }
    public void onClick(View view) {
        String phoneNumber = activity.phoneNumberEdit.getText().toString();
        // Spaces and every +86 are removed before the length check, so +86 123 4567 8901 becomes
        // 12345678901, eleven characters.
        phoneNumber = phoneNumber.replaceAll(" ", "");
        phoneNumber = phoneNumber.replace("+86", "");
        // Fewer than 11 characters fails here; anything longer is left to isValidPhoneNumber.
        if (phoneNumber == null || phoneNumber.length() < 11) {
        	activity.helper.show("\u8bf7\u8f93\u5165\u65b0\u624b\u673a\u53f7", Toast.LENGTH_LONG);
        } else if (!DeviceInfoUtils.isValidPhoneNumber(phoneNumber)) {
        	activity.helper.show("\u8bf7\u8f93\u5165\u6b63\u786e\u768411\u4f4d\u624b\u673a\u53f7", Toast.LENGTH_LONG);
        } else {
        	activity.hideProgressDialog();
            activity.countdown = 30;
            activity.showLoading("\u6ce8\u518c\u9886\u53d6\u4e2d\uff0c\u8bf7\u7a0d\u5019 ...(" + activity.countdown + ")");
            // This relies on showLoading having set progressDialog; Back then cannot dismiss it
            // during registration.
            activity.progressDialog.setCancelable(false);
            ManualRegisterActivity.handler.sendEmptyMessage(101);
            activity.startRegisterThread();
            Bundle extras = new Bundle();
            extras.putString("action", "com.kc.logic.register");
            extras.putString("phone", phoneNumber);
            extras.putString("imsi", activity.getSimSubscriberId());
            extras.putString("invite", AppConfig.appId);
            // The signature is the MD5 of the cleaned phone number joined to a fixed suffix.
            extras.putString("sign", Md5Utils.md5(phoneNumber + "SIGN_SALT_PLACEHOLDER"));
            activity.startRegisterService(extras);
        }
    }
}
