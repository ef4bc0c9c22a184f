package com.zalteza.android.settings;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;

import com.zalteza.android.base.Logger;
import com.zalteza.android.service.CoreService;

import java.util.Locale;

/**
 * Reads and switches the preferred APN through the telephony carriers provider, steering the phone
 * to its carrier's WAP access point.
 */
public class ApnUtil {

    private static final Uri APN_URI = Uri.parse("content://telephony/carriers");

    /**
     * Updating this URI with an apn_id value makes that carriers row the preferred APN.
     */
    private static final Uri PREFERRED_APN_URI = Uri
            .parse("content://telephony/carriers/preferapn");

    /**
     * 0 means no follow-up after the switch; 1 restarts CoreService with the auto-register action.
     */
    private int recType = 0;

    ConnectivityManager connectivityManager;

    private static Context appContext;

    int lastApnId = -1;

    private String extraInfo;

    /**
     * Set only while a switch is pending; cleared after the first WAP connectivity broadcast.
     */
    public NetworkChangeReceiver networkChangeReceiver;

    /**
     * 读取当前首选的APN配置
     * 
     * @param context
     * @return 当前APN，查询不到时返回null
     */
    public static ApnNode findCurrentApn(Context context) {
        Cursor c = context.getContentResolver().query(PREFERRED_APN_URI, null,
                null, null, null);
        ApnNode node = null;
        if (c != null) {

            // Reads only the first row; the loop breaks after building one node.
            while (c != null && c.moveToNext()) {
                String idStr = c.getString(c.getColumnIndex("_id"));
                String namestring = c.getString(c.getColumnIndex("name"));
                String apn = c.getString(c.getColumnIndex("apn"))
                        .toLowerCase();// 统一小写
                String proxyStr = c.getString(c.getColumnIndex("proxy"));
                String portStr = c.getString(c.getColumnIndex("port"));

                String mcc = c.getString(c.getColumnIndex("mcc"));
                String mnc = c.getString(c.getColumnIndex("mnc"));
                String numeric = c.getString(c.getColumnIndex("numeric"));
                int current = c.getInt(c.getColumnIndex("current"));
                node = new ApnNode();
                // A missing or non-numeric id leaves the node's default of -1.
                try {
                    node.setId(Integer.parseInt(idStr));
                } catch (Exception e) {
                }
                // A missing or non-numeric port leaves port at 0, which isProxyCorrect never
                // accepts.
                try {
                    node.setPort(Integer.parseInt(portStr));
                } catch (NumberFormatException e) {
                }
                node.setName(namestring);
                node.setApn(apn);
                node.setProxy(proxyStr);
                node.setMcc(mcc);
                node.setMnc(mnc);
                node.setNumeric(numeric);
                node.setCurrent(current);
                Logger.info("findCurrentApn", node.toString());
                break;
            }
            c.close();
        }
        return node;
    }

    /**
     * 检查APN的代理地址和端口是否与运营商的WAP设置一致
     * 
     * @param node
     * @return
     */
    public static boolean isProxyCorrect(ApnNode node, CarrierType simCard) {
        boolean result = true;
        if (node == null || simCard == null) {
            return false;
        }
        String strProxyIP = node.getProxy();
        int iPort = node.getPort();
        Logger.info("ApnUtil", "strProxyIP=" + strProxyIP + ",iPort=" + iPort);

        switch (simCard) {
        case CMCC:// 中国移动

            if (strProxyIP == null || !strProxyIP.equals("10.0.0.172")
                    || (80 != iPort)) {
                result = false;
            }
            break;
        case CT:// 中国电信

            if (strProxyIP == null || !strProxyIP.equals("10.0.0.200")
                    || (80 != iPort)) {
                result = false;
            }
            break;
        case CUTC:// 中国联通

            if (strProxyIP == null || !strProxyIP.equals("10.0.0.172")
                    || (80 != iPort)) {
                result = false;
            }
            break;
        // Unknown carrier: either WAP proxy is accepted, as long as the port is 80.
        default:
            if (strProxyIP != null && strProxyIP.equals("10.0.0.172")
                    && (80 == iPort)) {
                result = true;
                break;
            }

            if (strProxyIP != null && strProxyIP.equals("10.0.0.200")
                    && (80 == iPort)) {
                result = true;
            } else {
                result = false;
            }
            break;
        }

        return result;
    }

    /**
     * One-shot: once the mobile network reports a WAP APN, runs the follow-up and unregisters
     * itself.
     */
    public class NetworkChangeReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            Logger.info("ApnUtil", "NetworkChangeReceiver-onReceive==>begin");
            Logger.info("ApnUtil",
                    "ApnUtil...."
                            + "NetworkChangeReceiver  ."
                            + intent.getAction());
            System.out.println("...." + "NetworkChangeReceiver  ."
                    + intent.getAction());
            String action = intent.getAction();
            if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {

                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                String extraInfo = connectivityManager.getNetworkInfo(
                        ConnectivityManager.TYPE_MOBILE).getExtraInfo();
                Logger.info("ApnUtil", "receiver apn=" + extraInfo);
                System.out.println("receiver apn=" + extraInfo);
                // Broadcasts for any other APN are ignored and the receiver stays registered.
                if ("cmwap".equals(extraInfo) || "uniwap".equals(extraInfo)
                        || "ctwap".equals(extraInfo)) { // 一切只有一次,若变更网络成功，及释放注册
                    // A null field means the follow-up already ran, so later broadcasts do
                    // nothing.
                    if (networkChangeReceiver != null) {
                        Logger.info("ApnUtil",
                                "mNChangeReceiver!=null-->updateDcdContent");
                        updateDcdContent(context);
                        context.unregisterReceiver(networkChangeReceiver);
                        networkChangeReceiver = null;
                    } else {
                        Logger.info("ApnUtil", "mNChangeReceiver=null");
                    }
                }

            }
            Logger.info("ApnUtil", "NetworkChangeReceiver-onReceive==>end");
        }
    }

    /**
     * Only recType 1 acts: it flags the WAP change and starts CoreService with the auto-register
     * action.
     */
    private void updateDcdContent(Context context) {
        Logger.info(
                "ApnUtil",
                "updateDcdContent==>begin,recType="
                        + recType);
        if (recType != 0) {
            if (recType == 1) {

                CoreService.isChangeWap = 1;
                Bundle b = new Bundle();
                b.putString("action", "com.hcsql.logic.auto.register");
                b.putString("isApnChange", "1");
                Intent it = new Intent(context,
                        com.zalteza.android.service.CoreService.class);
                it.putExtras(b);
                context.startService(it);

            }
            Logger.info("ApnUtil",
                    "updateDcdContent==>end");
        }
    }

    /**
     * 按SIM卡运营商切换到对应的WAP接入点，并监听网络变化
     * 
     * @param context
     */
    public void forceCMWapConnection(Context context) {
        appContext = context.getApplicationContext();
        connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A receiver still waiting from an earlier switch gives way to this one.
        if (networkChangeReceiver != null) {
            context.unregisterReceiver(networkChangeReceiver);
            networkChangeReceiver = null;
        }

        // APN name of the mobile network before the switch.
        extraInfo = connectivityManager.getNetworkInfo(
                ConnectivityManager.TYPE_MOBILE).getExtraInfo();
        CarrierType simCard = SimDetector.detectCarrier(context);
        Logger.info("ApnUtil",
                "forceCMWapConnection--simCard=" + simCard);
        // UNKNOWN carriers register nothing and leave the APN unchanged.
        switch (simCard) {
        case CMCC:
            // 中国移动
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter mFilter = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            // Registered before the APN change so the connectivity broadcast it triggers is not
            // missed.
            context.registerReceiver(networkChangeReceiver, mFilter);
            setCurrentApn(context.getContentResolver(), "cmwap");
            break;
        case CUTC:
            // 中国联通
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter mFilter1 = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkChangeReceiver, mFilter1);
            setCurrentApn(context.getContentResolver(), "uniwap");
            break;
        case CT:
            // 中国电信
            networkChangeReceiver = new NetworkChangeReceiver();
            IntentFilter mFilter2 = new IntentFilter(
                    ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(networkChangeReceiver, mFilter2);
            setCurrentApn(context.getContentResolver(), "ctwap");
            break;
        default:


            break;
        }
    }

    /**
     * 将名称匹配的当前APN设为首选APN；找不到时插入运营商的WAP接入点
     * 
     * @param resolver
     * @param apn
     * @return 插入新APN后返回0，其余情况返回1
     */
    public static int setCurrentApn(ContentResolver resolver, String apn) {
        int result = 1;
        Cursor c = null;
        String canUseApnId = null;
        try {
            // Only a row with this apn that is already marked current can become preferred; the
            // name is lowercased with the default locale.
            c = resolver.query(APN_URI, null, " apn = ? and current = 1",
                    new String[] { apn.toLowerCase(Locale.getDefault()) },
                    null);
            if (c != null && c.moveToFirst()) {
                canUseApnId = c.getString(c.getColumnIndex("_id"));

            } else {
                // seed apn if need
                ApnUtil.insertCarrierApn();
                result = 0;
            }
            if (canUseApnId == null) {
                return 0;// 插入apn记录后，就直接退出

            }
            ContentValues values = new ContentValues();
            values.put("apn_id", canUseApnId);
            // Writing apn_id to the preferapn URI switches the preferred APN.
            resolver.update(PREFERRED_APN_URI, values, null, null);
        } catch (Exception e) {
            // Exceptions are logged and return 1.
            Logger.error("ApnUtil", e.getMessage());
            result = 1;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return result;
    }

    /**
     * Builds the WAP APN from CoreService.simOperator, not from any argument. Other carriers
     * insert a node with only defaults. Returns the new row id or -1.
     */
    public static int insertCarrierApn() {
        int result = -1;
        ApnNode apnInfo = new ApnNode();
        switch (CoreService.simOperator) {
        case CMCC: // 中国移动
            apnInfo.setName("中国移动 WAP");
            apnInfo.setApn("cmwap");
            apnInfo.setProxy("10.0.0.172");
            apnInfo.setPort(80);
            break;
        case CUTC:// 中国联通
            apnInfo.setName("中国联通WAP");
            apnInfo.setApn("uniwap");
            apnInfo.setProxy("10.0.0.172");
            apnInfo.setPort(80);
            break;
        case CT:
            // 中国电信
            apnInfo.setName("中国电信WAP");
            apnInfo.setApn("ctwap");
            apnInfo.setProxy("10.0.0.200");
            apnInfo.setPort(80);
            break;
        default:
        }

        result = ApnUtil.insertApn(apnInfo);
        return result;
    }

    /**
     * Fields without setters on ApnNode (user, password, type) are always stored as null.
     */
    public static int insertApn(ApnNode apnInfo) {
        ContentResolver resolver = appContext.getContentResolver();
        ContentValues values = new ContentValues();
        values.put("name", apnInfo.getName());
        values.put("apn", apnInfo.getApn());
        values.put("proxy", apnInfo.getProxy());
        values.put("port", apnInfo.getPort());
        values.put("user", apnInfo.getUser());
        values.put("password", apnInfo.getPassword());
        values.put("mcc", apnInfo.getMcc());
        values.put("mnc", apnInfo.getMnc());
        values.put("numeric", apnInfo.getNumeric());
        values.put("type", apnInfo.getType());

        Uri newRow = null;
        Cursor c = null;
        int result = -1;
        try {
            newRow = resolver.insert(APN_URI, values);
            if (newRow != null) {
                c = resolver.query(newRow, null, null, null, null);
                int idIndex = c.getColumnIndex("_id");
                c.moveToFirst();
                // getShort keeps only 16 bits, so an id above 32767 comes back wrapped.
                result = c.getShort(idIndex);
                Logger.debug("ApnUtil", "New ID: "
                        + result + ": Inserting new APN succeeded!");
            }
        } catch (Exception e) {
            Logger.error("ApnUtil", e.getMessage());
        }
        // Closed after the try so the cursor is released even when a step throws.
        if (c != null) {
            c.close();
        }
        return result;
    }

    /**
     * 将指定id的APN设为首选APN
     */
    public static void setDefaultApn(ContentResolver resolver, int apnId) {
        ContentValues values = new ContentValues();
        values.put("apn_id", apnId);
        resolver.update(PREFERRED_APN_URI, values, null, null);
    }

    public void setRecType(int recType) {
        this.recType = recType;
    }
}
