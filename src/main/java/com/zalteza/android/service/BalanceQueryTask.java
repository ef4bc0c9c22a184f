/*
 * Queries the account balance with the stored id and the MD5 of the stored password. On a result
 * of "0" it saves the balance fields to preferences and broadcasts the action named by the
 * DfineACTION_RECHARGE_INFO preference. The total balance and call time are saved as returned,
 * while basicbalance is divided by 100 before saving. A null response or any other result leaves
 * preferences unchanged and sends no broadcast.
 */
package com.zalteza.android.service;

import android.content.Context;
import android.content.Intent;

import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkUtils;
import com.zalteza.android.base.PrefsStore;

import com.velnenex.tools.JsonUtils;
import com.velnenex.tools.Md5Utils;

import org.json.JSONObject;

class BalanceQueryTask implements Runnable {

    /** The service. */
    final CoreService service;

    /** The context. */
    private final Context context;

    /**
     * Instantiates a new balance query task.
     *
     * @param service the service
     * @param context the context
     */
    BalanceQueryTask(CoreService service, Context context) {
        this.service = service;
        this.context = context;
    }

    /* (non-Javadoc)
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        JSONObject json = CoreService.searchBalance(
                PrefsStore.getPrefString(context, "PREFS_ID_OF_KC"),
                Md5Utils.md5(PrefsStore.getPrefString(context, "PREFS_PASSWORD_OF_KC")),
                NetworkUtils.isWifiConnected(context), context);

        // Default for a null response from searchBalance, so the success branch below is skipped.
        String result = "-999";
        if (json != null) {
            result = JsonUtils.getString(json, "result");
        }
        Logger.info("CoreService", result);
        if (result.equals("0")) {
            String basicbalance = JsonUtils.getString(json, "basicbalance");
            String balance = JsonUtils.getString(json, "balance");
            String vip_validtime = JsonUtils.getString(json, "vip_validtime");
            JsonUtils.getString(json, "giftbalance");
            String calltime = JsonUtils.getString(json, "calltime");

            PrefsStore.putPrefString(context, "total_balance", balance);
            try
            {
                // For example "1234" parses to 12.34; the string form of the double is stored, so
                // "1200" is saved as "12.0".
                double balancebasic = Double.parseDouble(basicbalance)/100;
                PrefsStore.putPrefString(context, "BASICBALANCE", balancebasic+"");
            }
            catch(Exception e)
            {
                Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                // If parsing fails, a decimal point is inserted before the last two characters of
                // the raw string instead.
                String tempBasic = basicbalance.substring(0, basicbalance.length()-2)+"."+basicbalance.substring(basicbalance.length()-2);
                PrefsStore.putPrefString(context, "BASICBALANCE", tempBasic);
            }
            PrefsStore.putPrefString(context, "call_time", calltime);
            // A missing or empty vip_validtime leaves the stored VipValidtime as it was; a value
            // containing no '2' character clears it to an empty string.
            if(vip_validtime != null  && !"".equals(vip_validtime)){
            	if(vip_validtime.indexOf("2")<0)
            		PrefsStore.putPrefString(context, "VipValidtime", "");
            	else
            		PrefsStore.putPrefString(context, "VipValidtime", vip_validtime);
            }

            Intent intent = new Intent(PrefsStore.getPrefString(context, "DfineACTION_RECHARGE_INFO"));
            context.sendBroadcast(intent);
        }
    }
}
