/*
 * Handles the one-tap register button for AutoRegisterActivity. With no network it shows a dialog
 * whose positive button leads to wireless settings. Otherwise it starts a countdown and registers
 * the device number through RegisterRequest when that number is valid, falling back to SmsRegister
 * when it is not. The timer and whichever registrar was created are stored on the activity, so the
 * activity's onDestroy can cancel and stop them.
 */
package com.zalteza.android.sildingscreen;

import android.app.AlertDialog;
import android.view.View;

class RegisterButtonListener implements View.OnClickListener {
    final AutoRegisterActivity activity;
    RegisterButtonListener(AutoRegisterActivity activity) { this.activity = activity; }

    @Override
            public void onClick(View v) {

                // one-click register
                if (!com.velnenex.tools.NetworkUtils.isNetworkConnected(activity.activityContext)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);
                    builder.setTitle("一键注册");
                    builder.setMessage("未连接网络，马上检查网络设置吧！");
                    builder.setPositiveButton("确定", new OpenWirelessSettingsListener(this));
                    builder.setNegativeButton("取消", new NoOpClickListener(this));
                    builder.show();
                } else {
                    // 30000 ms total with a 1000 ms interval gives about 30 one-second ticks,
                    // matching the activity's countdownSeconds of 30.
                    activity.countDownTimer = new RegisterCountdownTimer(this, 30000L, 1000L);
                    activity.countDownTimer.start();
                    String localNumber = com.velnenex.tools.DeviceInfoUtils.getPhoneNumber(activity.activityContext);
                    if (com.velnenex.tools.DeviceInfoUtils.isValidPhoneNumber(localNumber)) {
                        activity.phoneRegistrar = new  com.velnenex.business.RegisterRequest(activity.activityContext);
                        activity.phoneRegistrar.register(localNumber,
                                new BasicRegisterCallback(this));

                    } else {
                        activity.smsSender = new  com.velnenex.business.SmsRegister(activity.activityContext);
                        activity.smsSender
                                .register(new DetailedRegisterCallback(this));
                    }
                }
            }
        }
