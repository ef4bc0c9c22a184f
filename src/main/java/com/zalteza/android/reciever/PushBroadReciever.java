/*
 * Forwards any broadcast that carries an action to CoreService as a push event. The action is
 * always logged, but the service is started only while AppConfig.active is set, with an "action"
 * extra of "com.kc.logic.push". A broadcast with a null action is ignored.
 */
package com.zalteza.android.reciever;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.service.CoreService;

public class PushBroadReciever extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            String pushAction = intent.getAction();
            if (pushAction != null) {
                Logger.info("PushBroadReciever", "pushAction: " + pushAction);

                if (AppConfig.active) {
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "com.kc.logic.push");
                    Intent coreServiceIntent = new Intent(context, CoreService.class);
                    coreServiceIntent.putExtras(bundle);
                    context.startService(coreServiceIntent);
                }
            }
        } catch (Throwable th) {
            // Throwable, not just Exception, is caught so that any failure is logged here instead
            // of escaping onReceive.
            Logger.errorWithThrowable("PushBroadReciever", "push异常!", th);
        }
    }
}
