package com.zalteza.android.sildingscreen;

import android.app.AlertDialog;
import android.view.View;

class RegisterButtonListener implements View.OnClickListener {
    final AutoRegisterActivity owner;
    RegisterButtonListener(AutoRegisterActivity owner) { this.owner = owner; }

    @Override
            public void onClick(View v) {

                // one-click register
                if (!com.velnenex.tools.NetworkUtils.isNetworkConnected(owner.activityContext)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(owner.activityContext);
                    builder.setTitle("一键注册");
                    builder.setMessage("未连接网络，马上检查网络设置吧！");
                    builder.setPositiveButton("确定", new OpenWirelessSettingsListener(this));
                    builder.setNegativeButton("取消", new NoOpClickListener(this));
                    builder.show();
                } else {
                    owner.countDownTimer = new RegisterCountdownTimer(this, 30000L, 1000L);
                    owner.countDownTimer.start();
                    String localNumber = com.velnenex.tools.DeviceInfoUtils.getPhoneNumber(owner.activityContext);
                    if (com.velnenex.tools.DeviceInfoUtils.isValidPhoneNumber(localNumber)) {
                        owner.phoneRegistrar = new  com.velnenex.business.RegisterRequest(owner.activityContext);
                        owner.phoneRegistrar.register(localNumber,
                                new BasicRegisterCallback(this));

                    } else {
                        owner.smsSender = new  com.velnenex.business.SmsRegister(owner.activityContext);
                        owner.smsSender
                                .register(new DetailedRegisterCallback(this));
                    }
                }
            }
        }
