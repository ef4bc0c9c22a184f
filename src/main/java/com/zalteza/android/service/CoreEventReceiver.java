/*
 * Broadcast handler for CoreService that does work only when credentials are stored. With a
 * network it requests push info and refreshes contacts. It may then broadcast the sendmsg action,
 * stops the service named by the DfineACTION_INIT_REGSERVICE preference, and starts a contact sync
 * if needed.
 */
package com.zalteza.android.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;

import com.velnenex.tools.NetworkUtils;

class CoreEventReceiver extends BroadcastReceiver {
    final CoreService service;

    CoreEventReceiver(CoreService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
    	boolean isNetworkConnected = NetworkUtils.isNetworkConnected(service.context);

        if (PrefsStore.hasCredentials(service.context)) {
        	if (isNetworkConnected) {                
                service.requestPushInfo();

                Logger.info("CoreService", "incallload=" + intent.getBooleanExtra("incallLoad", false));

                service.refreshContacts(service.context);
            }

            // Broadcasts sendmsg only when PrefsStore is not initialized, the intent sets
            // isNormalFlow to false and AppConfig.currentStatus is non-empty; a missing
            // isNormalFlow extra counts as true.
            if (!PrefsStore.initialized && !intent.getBooleanExtra("isNormalFlow", true) && AppConfig.currentStatus.length() > 0) {
                Intent mIntent = new Intent();
                mIntent.setAction("com.zalteza.android.sendmsg");
                service.sendBroadcast(mIntent);
            }

            Intent serviceIntent = new Intent(PrefsStore.getPrefString(context, "DfineACTION_INIT_REGSERVICE"));
            // From API 21 a service intent must name its package, or stopService throws.
            serviceIntent.setPackage(context.getPackageName());
            service.stopService(serviceIntent);

            service.startContactsSyncIfNeeded();
        }
    }
}
