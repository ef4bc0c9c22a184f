/*
 * Runs the app's background work as an Android Service: each start intent carries an "action"
 * extra plus String extras, which onStart copies into a Hashtable, tops up with shared parameters
 * from PrefsStore and dispatches by action suffix. Most actions start a RequestThread, which
 * builds a URL from the stored prefix, fetches JSON through requestJsonWithRetry (which can switch
 * to another server after repeated failures) and broadcasts the raw reply under the same action.
 * Static lists hold call-log groups and contacts in memory, backed by a custom content provider,
 * and every change to them ends with a "show.calllog" or refresh broadcast so screens reload. Push
 * messages are throttled by requestPushInfo, fetched and stored by requestAndParsePush and shown
 * as notifications. Automatic registration goes through checkNet, autoCmwapRegister and
 * requestProxyReg, which may switch the APN first. initConfig seeds the preferences that all of
 * these read, once, on the first start.
 */
package com.zalteza.android.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.MessageCenterActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.HttpFetcher;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetHelper;
import com.zalteza.android.base.NetworkUtils;
import com.zalteza.android.base.PhoneAreaLocator;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.SdkAdapter;
import com.zalteza.android.settings.ApnNode;
import com.zalteza.android.settings.ApnUtil;
import com.zalteza.android.settings.CarrierType;
import com.zalteza.android.settings.SimDetector;
import com.velnenex.tools.DeviceInfoUtils;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.Rc4Cipher;

import org.contacts.model.CallRecord;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CoreService extends Service {
    /**
     * Static carrier of the current SIM. onCreate, checkNet and every pass of requestProxyReg
     * overwrite it; a null value makes checkNet report -2.
     */
    public static CarrierType simOperator;
    /**
     * Created only in case 2 of autoCmwapRegister, with receive type 1; the other registration
     * cases reset that type to 0 when the object exists.
     */
    private ApnUtil apnUtil = null;
    /**
     * APN that was active before autoCmwapRegister forced the WAP connection. Case 1 reads it to
     * restore the default APN, so it must be set before that branch runs with isChangeWap
     * non-zero.
     */
    public static ApnNode apnInfo;
    /**
     * Read and cleared only in case 1 of autoCmwapRegister. A non-zero value makes that case
     * restore apnInfo as the default APN after registering.
     */
    public static int isChangeWap = 0;
    public static SdkAdapter sdkAdapter = SdkAdapter.create();
    public Context context = this;
    /**
     * One CallLogGroup per phone number, matched on the number of the group's first item.
     * loadCustomCallLog and addCallLog fill it, deleteCallLog removes from it and clearCallLog
     * empties it, so it mirrors the custom provider's phonecallhistory table.
     */
    public static ArrayList callLogGroups = new ArrayList();
    /**
     * Registered on the contacts URI in onCreate and unregistered in onDestroy; the Handler ties
     * its callbacks to the thread that built the service.
     */
    public ContentObserver contentObserver = new CoreContentObserver(this, new Handler());
    public static List cachedList = new ArrayList();
    /**
     * Maps each contact's lookupKey to its CallRecord. loadContacts fills it, and a later record
     * with the same key replaces the earlier one.
     */
    public static Map cacheMap = new HashMap();
    /**
     * CallRecord list, created with room for 200. refreshContacts decides from its size and the
     * locations of its last entries whether to reload or only look up locations.
     */
    public static List contacts = new ArrayList(200);
    public static ArrayList recordList = new ArrayList();
    public static List pendingItems = new ArrayList();
    public static ArrayList loadedContacts = new ArrayList();
    /**
     * fillContactNumbers starts its filler thread only while this list is empty.
     */
    public static List contactNumbers = new ArrayList();
    public static List contactNames = new ArrayList();
    /**
     * Static copy of the live observer so other classes can reach it; onDestroy sets it back to
     * null.
     */
    public static ContentObserver contactsObserver = null;
    /**
     * Stops overlapping runs of requestPushInfo; it is set at the start of a run and cleared in
     * that method's finally block.
     */
    private static boolean isGettingPush = false;
    /**
     * Set by startContactsSync and read by startContactsSyncIfNeeded. This class never clears it.
     */
    static boolean isSyncing = false;

    /**
     * Listens only for the succeed_register action; onCreate registers it and onDestroy
     * unregisters it.
     */
    private BroadcastReceiver actionReceiver = new CoreEventReceiver(this);

    /**
     * Service Method :: 连接时
     *
     * @param intent
     * @return
     */
    public IBinder onBind(Intent intent) {
        // Every bind gets the same LocalBinder, which declares no members, so binding exposes no
        // calls on this service.
        return binder;
    }

    /**
     * Service Event Handler :: 注册广播接收者和联系人观察者
     */
    public void onCreate() {
        // The filter holds one action, so actionReceiver hears only the registration-success
        // broadcast.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalteza.android.succeed_register");
        this.registerReceiver(actionReceiver, filter);
        // Passing true also reports changes to rows under the contacts URI, not only to the URI
        // itself.
        this.getContentResolver().registerContentObserver(
                ContactsContract.Contacts.CONTENT_URI, true, contentObserver);
        contactsObserver = contentObserver;
        // The carrier is detected once here, so simOperator has a value before any registration
        // request runs.
        simOperator = SimDetector.detectCarrier(context);

        super.onCreate();
    }

    /**
     * Service Event Handler:: 对Service的事件进行处理
     */
    public void onDestroy() {
        // Teardown mirrors onCreate: the receiver and observer registered there must be released
        // here, or Android reports a leaked receiver.
        Logger.info("CoreService", "onDestroy()");
        super.onDestroy();
        if (actionReceiver != null)
            this.unregisterReceiver(actionReceiver);
        this.getContentResolver().unregisterContentObserver(contentObserver);
        // Clearing the static copy means no one keeps a handle to an observer that no longer
        // receives changes.
        contactsObserver = null;
    }

    /**
     * Built once per service instance and handed out by onBind.
     */
    private final IBinder binder = new LocalBinder();

    /**
     * Declares nothing, so a bound client learns only that the service is running.
     */
    public class LocalBinder extends Binder {
    }

    /**
     * 请求服务器，并把结果以广播的形式发出，广播的动作名即 action
     */
    public class RequestThread extends Thread {

        /**
         * The same table the caller passed in; the constructor adds to it and run reads it.
         */
        private Hashtable params;

        private String path, action;

        /**
         * Keeps any brandid the caller already put in and fills it from preferences otherwise. Any
         * exception here, such as Hashtable refusing a null value, is logged and the thread is
         * still built.
         */
        public RequestThread(Hashtable params, String path, String action) {
            this.params = params;
            this.path = path;
            this.action = action;
            try {
                if (!params.containsKey("brandid"))
                    params.put(
                            "brandid",
                            PrefsStore
                                    .getPrefString(context, "DfineBrandid"));
            } catch (Exception e) {
                Logger.errorWithThrowable("CoreService", e.getMessage(), e);
            }
        }

        /**
         * msg starts as the stored default reply, whose result is -99, so a thrown exception or a
         * null response still produces a broadcast with a JSON body.
         */
        public void run() {
            String msg = PrefsStore.getPrefString(context,
                    "DfineDefaultResult");
            try {
                // The URL is prefix + path + "?" + query. For example, prefix P, path
                // "/mobile/login" and params {v=1, pv=android} give P +
                // "/mobile/login?v=1&pv=android", with the pairs in Hashtable enumeration order.
                String url = PrefsStore
                        .getPrefString(context, "DfineUri_prefix")
                        + path
                        + "?"
                        + buildQueryString(params);

                // Only the path is logged, not the query with its parameters.
                Logger.info("CoreService", "url=" + path);
                // This call can swap the server prefix stored in preferences and returns null on
                // any failure, which leaves msg at its default.
                JSONObject responseJSON = requestJsonWithRetry(url, context);
                if (responseJSON != null) {
                    msg = responseJSON.toString();
                }

            } catch (Exception e) {
                Logger.errorWithThrowable("CoreService", e.getMessage(), e);
            } finally {

                // Handled in finally so the reply is delivered even when building the URL or
                // fetching throws. The package-list action is stored through handleRechargeList
                // instead of being broadcast.
                if (action.equals("com.sangcall.action.get_rechargeable_package_list")) {
                    // 保存充值列表
                    handleRechargeList(msg);
                } else {
                    // Receivers filter on the same action string that started the request and read
                    // the JSON text from the "msg" extra.
                    Intent i = new Intent();
                    i.setAction(action);
                    i.putExtra("msg", msg);
                    CoreService.this.sendBroadcast(i);
                }
            }
        }
    }

    /**
     * Service Method :: Service启动时，按 action 分发请求
     *
     * @param intent
     * @param startId
     */
    public void onStart(Intent intent, int startId) {
        // Runs on every start intent; initConfig is called each time but returns at once after the
        // first start.
        Logger.info("CoreService", "onStart()..." + startId
                + "this.toString() = " + this.toString());
        super.onStart(intent, startId);
        initConfig();
        try {
            Hashtable params = new Hashtable();
            // A null intent or bundle throws here, and the outer catch logs it and does nothing
            // else. Every extra must be a String: getString returns null for other types, and
            // Hashtable.put then throws and aborts the whole request.
            Bundle b = intent.getExtras();
            String action = b.getString("action");
            for (String key : b.keySet()) {
                Logger.info("CoreService", key);
                if (!key.equals("action")) {
                    params.put(key, b.getString(key));
                }
            }
            // invite is filled in only when the caller left it out, while v, pv and brandid below
            // always replace what the caller sent.
            if (!params.containsKey("invite"))
                params.put(
                        "invite",
                        PrefsStore.getPrefString(context,
                                "DfineInvite"));
            params.put("v", PrefsStore.getPrefString(context, "DfineV"));
            params.put("pv",
                    PrefsStore.getPrefString(context, "DfinePv"));
            params.put("brandid", PrefsStore.getPrefString(context,
                    "DfineBrandid"));
            // The timeout is a static field on HttpFetcher, so this 10-second default, and the 30
            // seconds set for the two charge actions, also apply to any other request running at
            // the time.
            HttpFetcher.timeout = 10000;
            // Matching uses endsWith, so an action with any prefix before these names still
            // dispatches. Each branch only starts a thread or task, so onStart returns quickly on
            // the main thread.
            if (action
                    .endsWith("com.kc.logic.register")) {

                requestRegister(params);

            } else if (action.endsWith("com.kc.logic.login")) {

                requestLogin(params);

            } else if (action.endsWith("com.share_charge")) {

                requestShareCharge(params);

            } else if (action.endsWith("com.recommend")) {

                requestRecommend(params);

            } else if (action.endsWith("com.get_sms_code")) {
                requestSmsCode(params);

            } else if (action.endsWith("com.kc.logic.search_balance")) {

                requestSearchBalance(params);

            } else if (action.endsWith("com.kc.logic.findpassword")) {
                requestFindPassword(params);
            } else if (action.endsWith("com.kc.logic.updatepwd")) {
                requestUpdatePassword(params);
            } else if (action.endsWith("com.kc.logic.change_phone")) {
                requestChangePhone(params);

            } else if (action.endsWith("com.kc.logic.bind_new_phone")) {
                requestBindNewPhone(params);

            } else if (action.endsWith("com.kc.logic.openservice")) {
                requestOpenService(params);

            } else if (action.endsWith("com.kc.logic.backup_conacts")) {


            }
            else if (action.endsWith("com.kc.logic.check_contacts")) {


            } else if (action.endsWith("com.kc.logic.renew_contacts")) {


            } else if (action.endsWith("com.kc.logic.sysmsg")) {


                requestSysMsg(params);
            }
            else if (action.endsWith("com.kc.logic.call")) {


                requestCall(params);
            }
            else if (action.endsWith("com.kc.logic.recharge")) {
                HttpFetcher.timeout = 30000;


                requestRecharge(params);
            } else if (action
                    .endsWith("com.kc.logic.UnionPay")) {
                HttpFetcher.timeout = 30000;

                requestUnionPay(params);
            } else if (action
                    .endsWith("com.kc.logic.rechargealipay")) {

                requestAlipay(params);
            } else if (action
                    .endsWith("com.kc.logic.rechargeonline")) {

                requestOnlineRecharge(params);
            } else if (action.endsWith("com.kc.logic.traceorder")) {
                requestTraceOrder(params);
            } else if (action.endsWith("com.kc.logic.sign_in")) {

                requestSignIn(params);
            } else if (action.endsWith("com.kc.logic.sign_in_front")) {
                requestSignInFront(params);
            } else if (action.endsWith("com.kc.logic.loadcalllog")) {
                // Loads the call log from local storage and never contacts the server.
                loadCallLog(context);
            } else if (action
                    .endsWith("com.kc.logic.loadrenewcontacts")) {
                // Load mode 0 is passed unchanged to ContactLoadTask.
                startContactsSync(context, 0);
            } else if (action
                    .endsWith("com.sangcall.action.get_rechargeable_package_list")) {
                // The package-list action asks for /mobile/serviceconfig; RequestThread then
                // stores the reply instead of broadcasting it.
                requestServiceConfig(params);
            } else if (action.endsWith("com.kc.logic.push")) {
                Logger.debug("CoreService", "requestPush ===> begin");
                requestPush(params);
                Logger.debug("CoreService", "requestPush ===> end");

            } else if (action.endsWith("com.kc.logic.null")) {
                Logger.debug("CoreService", "KC_ACTION_NULL");
            }
            else if (action.endsWith("com.hc.logic,showpushmessage")) {
                // The action suffix contains a comma and must be sent exactly that way to reach
                // showPushMessage.
                this.showPushMessage(params);
            }else if (action.endsWith("com.hcsql.logic.auto.register")) {

                // The params built above are ignored; RegisterResultThread receives only the
                // service and the action string.
                requestAutoRegister(params,action);

            }
        } catch (Exception e) {
            // A failing dispatch is only logged: the service keeps running and no broadcast is
            // sent, so callers waiting on a reply get nothing.
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        }

    }



    /**
     * With no contacts loaded, a full sync starts. Otherwise a location lookup starts when the
     * last record has a location, or when there are more than two records and the second-to-last
     * has none. Example: five records, the last and the fourth with empty locations, start a
     * lookup. Every location read here must be non-null.
     */
    void refreshContacts(Context context) {
        if (contacts.size() == 0) {
            startContactsSync(context, 0);

        } else {
            if (((CallRecord) contacts.get(contacts.size() - 1)).location.length() != 0) {
                startLocationLookup(context);
            } else {
                if (contacts.size() > 2)
                    if (((CallRecord) contacts.get(contacts.size() - 2)).location.length() == 0) {
                        startLocationLookup(context);
                    }
            }
        }
    }

    /**
     * Sends the request back into this service through startService, so it passes through onStart
     * and the check_contacts branch. The password is sent as its MD5, and the sign is MD5(userId +
     * DfineKey).
     */
    private void requestCheckContacts(Context context) {
        String userId = PrefsStore.getPrefString(context, "PREFS_ID_OF_KC");
        String userKcPwd = Md5Utils.md5(PrefsStore.getPrefString(context,
                "PREFS_PASSWORD_OF_KC"));
        String sign = Md5Utils.md5(userId + PrefsStore.getPrefString(context, "DfineKey"));
        Bundle b = new Bundle();
        b.putString("action", "com.kc.logic.check_contacts");
        b.putString("kcid", userId);
        b.putString("pwd", userKcPwd);
        b.putString("sign", sign);
        b.putString("v", PrefsStore.getPrefString(context, "DfineV"));
        b.putString("pv", PrefsStore.getPrefString(context, "DfinePv"));
        b.putString("type", "4");
        b.putString("brandid", PrefsStore.getPrefString(context, "DfineBrandid"));
        Intent kcIntent = new Intent(context, CoreService.class);
        kcIntent.putExtras(b);
        context.startService(kcIntent);
    }

    /**
     * Seeds the preferences every request reads. It runs only while DfineIsFirstIn is true, and
     * the finally block clears that flag even when seeding fails, so a failed first run is never
     * retried.
     */
    private void initConfig() {
        try {
            Logger.debug("CoreService", "initConfig===>begin");
            boolean isFirstIn = PrefsStore.getPrefBoolean(
                    CoreService.this, "DfineIsFirstIn", true);
            Logger.debug("CoreService", "initConfig,isFirstIn=" + isFirstIn);
            if (!isFirstIn) {
                Logger.debug("CoreService", "initConfig,isFirstIn->return");
                return;
            }
            // A non-blank last_get_push_time means push bookkeeping already exists. This return
            // still passes through finally, so the first-run flag is cleared.
            String lastGetPushTime = PrefsStore.getPrefString(
                    CoreService.this, "last_get_push_time");
            if (lastGetPushTime != null
                    && !lastGetPushTime.trim().equals("")) {
                return;
            }
            // A prefix stored by the server failover in requestJsonWithRetry wins over the
            // built-in server address before DfineUri_prefix is seeded from it.
            String uriPrefix = PrefsStore.getPrefString(
                    CoreService.this, "UriPrefix");
            if (uriPrefix != null && !uriPrefix.equals("")) {
                AppConfig.serverUrl = uriPrefix;
            }
            // A missing config.properties asset throws here, which skips every preference below;
            // "inviete" defaults to 6001 and becomes both AppConfig.appId and DfineInvite.
            Properties libs = new Properties();
            libs.load(this.getAssets().open("config.properties"));
            String inviete = libs.getProperty("inviete", "6001");
            AppConfig.appId = inviete;
            AppConfig.appVersion = DeviceInfoUtils.getAppVersionName(context);
            PrefsStore
                    .putPrefString(this, "DfinePv", "android");
            PrefsStore.putPrefString(this, "DfineBrandid",
                    "pp");
            PrefsStore.putPrefString(this, "DfineKey", "SIGN_KEY_PLACEHOLDER");
            PrefsStore.putPrefString(this, "DfineUri_prefix",
                    AppConfig.serverUrl);
            // RequestThread broadcasts this reply, with result -99, whenever a request gets no
            // JSON.
            PrefsStore.putPrefString(this, "DfineDefaultResult",
                    "{\"result\":-99,\"reason\":\"\u65e0\u6cd5\u8fde\u63a5\u670d\u52a1\u5668,\u8bf7\u7a0d\u540e\u518d\u8bd5!\"}");
            PrefsStore.putPrefString(this, "DfineWAPURI", "http://wap.example");
            PrefsStore.putPrefString(this, "DfineInvite",
                    AppConfig.appId);
            PrefsStore.putPrefString(this, "DfineProduct",
                    this.getResources().getString(R.string.app_name));
            PrefsStore.putPrefString(this,
                    "DfineACTION_INIT_REGSERVICE",
                    "com.zalteza.android.action.regservice");
            PrefsStore
                    .putPrefString(
                            this,
                            "DfineACTION_RECHARGE_INFO",
                            "com.zalteza.android.rechargeinfo");

            PrefsStore.putPrefBoolean(this,
                    "DfineIsOpenDetectionServer",
                    AppConfig.detectionServerEnabled);

            PrefsStore.putPrefString(this, "DfineAddrurl",
                    "http://s.example/addr");

            // With result 0 and failed time "0", the first requestPushInfo call takes the failure
            // branch, sees a gap far over 1800 seconds and fetches at once.
            PrefsStore.putPrefString(CoreService.this,
                    "last_failed_get_push_time", "0");
            PrefsStore.putPrefInt(CoreService.this,
                    "last_get_push_result", 0);
            // 上次展示推送消息的时间
            String strLastShowPushTime = PrefsStore.getPrefString(
                    CoreService.this,
                    "last_show_push_time");
            // An existing show time is kept, so reseeding does not make an old push look unshown.
            if (strLastShowPushTime == null || strLastShowPushTime.equals("")) {
                strLastShowPushTime = "0";
            }
            Logger.debug(
                    "CoreService",
                    "initConfig-init last_get_push_time="
                            + "0");
            Logger.debug("CoreService",
                    "initConfig-init last_show_push_time=" + strLastShowPushTime);

            // Written last so the early return above fires on any later run that reaches it.
            PrefsStore.putPrefString(context,
                    "last_get_push_time",
                    "0");
            PrefsStore.putPrefString(context,
                    "last_show_push_time",
                    strLastShowPushTime);

        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        } finally {
            try {
                PrefsStore.putPrefBoolean(this, "DfineIsFirstIn",
                        false);
            } catch (Exception te) {
                Logger.errorWithThrowable("CoreService", te.getMessage(), te);
            }
            Logger.debug("CoreService", "initConfig===>end");
        }

    }

    /**
     * device_id is added only when the table already has entries and lacks one; onStart always
     * adds invite, v, pv and brandid, so its requests always qualify.
     */
    private void requestRegister(Hashtable params) {

        if (params != null && !params.isEmpty()) {
            if (!params.containsKey("device_id")) {
                String deviceId = KcUtil
                        .getDeviceId(context);
                params.put("device_id", deviceId);
            }
        }
        Thread t = new RequestThread(params, "/mobile/register",
                "com.kc.logic.register");
        t.start();
    }


    /**
     * params is unused; the thread gets the service and the action that started it.
     */
    private void requestAutoRegister(Hashtable params,String newaction) {
        RegisterResultThread t = new RegisterResultThread(this,newaction);
        t.start();
    }

    /**
     * 检查当前网络：0 为 WIFI，1 为当前已是运营商的 WAP 接入点，
     * 2 为需要切换接入点，-1 为系统版本不支持切换，-2 为无法获取接入点或 SIM 卡信息
     */
    private int checkNet() {
        Logger.info("CoreService", "checkNet==>begin");
        // Read once here and used in the APN check below, where API level 14 and up yields -1
        // instead of 2.
        int sdkInt = Build.VERSION.SDK_INT;
        // "connectivity" is the value of Context.CONNECTIVITY_SERVICE. With no active network
        // typeName stays null and the APN checks run.
        NetworkInfo activeNetwork = ((ConnectivityManager) getSystemService("connectivity"))
                .getActiveNetworkInfo();
        String typeName = activeNetwork == null ? null : activeNetwork.getTypeName()
                .toUpperCase(Locale.getDefault());
        int isChange;
        // WIFI returns 0 before any APN or SIM lookup, so proxy registration is never tried over
        // Wi-Fi.
        if (typeName != null && "WIFI".equals(typeName)) {
            isChange = 0;
        } else {
            ApnNode currentApn = ApnUtil.findCurrentApn(context);
            simOperator = SimDetector.detectCarrier(context);
            Logger.info("CoreService", "checkNet--simCard=" + simOperator);
            // Both the current APN and a detected carrier are needed; missing either gives -2,
            // which autoCmwapRegister still answers with a proxy attempt.
            if (currentApn != null && simOperator != null) {
                // A current APN whose proxy already matches the carrier gives 1; otherwise the API
                // level picks between -1 and 2.
                if (ApnUtil.isProxyCorrect(currentApn, simOperator)) {
                    isChange = 1;
                } else if (sdkInt >= 14) {
                    isChange = -1;
                } else {
                    isChange = 2;
                }
            } else {
                isChange = -2;
            }
        }
        Logger.info("CoreService", "checkNet==>end,isChange" + isChange);
        return isChange;
    }

    /**
     * Maps checkNet codes to results: -2 tries the proxy (0 or -2), -1 gives -5, Wi-Fi gives -1, 1
     * tries the proxy (0, -3 or -4), unknown codes give -6. Code 2 only records the APN and forces
     * the WAP connection, then returns the starting value 1 without registering, so the caller
     * must run this again once the network has switched.
     */
    final int autoCmwapRegister() {
        int result = 1;
        Logger.info("CoreService", "autoCmwapRegister==>begin");
        Logger.info("CoreService", "cmWap\u6ce8\u518c\u542f\u52a8..");
        int checkNetResult = checkNet();
        Logger.info("CoreService", "iCheckNetRes=" + checkNetResult);
        switch (checkNetResult) {
            case -2:
                // Even without APN or SIM data the proxy request is tried; only its failure code
                // differs from case 1.
                if (requestProxyReg() == 0) {
                    result = 0;
                } else {
                    result = -2;
                }
                if (apnUtil != null) {
                    apnUtil.setRecType(0);
                }
                break;
            case -1:
                result = -5;
                break;
            case 0:
                result = -1;
                break;
            case 1:
                Logger.info("CoreService", "ISCHANGEWAP=" + isChangeWap);
                // isChangeWap decides whether the APN recorded before the switch is restored after
                // the attempt, and -4 instead of -3 marks a failure on that path.
                if (isChangeWap == 0) {
                    if (requestProxyReg() == 0) {
                        result = 0;
                    } else {
                        result = -3;
                    }
                } else {
                    isChangeWap = 0;
                    if (requestProxyReg() == 0) {
                        result = 0;
                    } else {
                        result = -4;
                    }
                    // Uses the APN recorded in case 2; if that case never ran, apnInfo is null and
                    // this line throws.
                    ApnUtil.setDefaultApn(context.getContentResolver(), CoreService.apnInfo.getId());
                }
                if (apnUtil != null) {
                    apnUtil.setRecType(0);
                }
                break;
            case 2:
                // 记下当前接入点，再切换到 WAP 接入点
                CoreService.apnInfo = ApnUtil.findCurrentApn(context);
                // The new ApnUtil is kept in the field so cases -2 and 1 can reset its receive
                // type later.
                apnUtil = new ApnUtil();
                apnUtil.setRecType(1);
                apnUtil.forceCMWapConnection(context);
                break;
            default:
                result = -6;
                break;
        }
        Logger.info("CoreService", "autoCmwapRegister==>end,result=" + result);
        return result;
    }

    /**
     * 通过 WAP 代理向注册服务器请求自动注册，最多重试约 45 秒
     */
    public int requestProxyReg() {
        Logger.info("CoreService", "[RPR]requestProxyReg==>begin");
        int result;
        try {
            String brandType = "2";
            if ("kc".equalsIgnoreCase("pp")) {
                brandType = "1";
            } else if ("uu".equalsIgnoreCase("pp")) {
                brandType = "2";
            }
            // Unix time in seconds; the server receives it as _tm and it is also part of the sign.
            String timestamp = "" + Calendar.getInstance().getTimeInMillis() / 1000L;
            // terminal is version_android_IMSI_deviceId, sent unencoded as _t.
            String terminal = AppConfig.appVersion + "_" + "android" + "_"
                    + KcUtil.getImsi(context) + "_" + KcUtil.getDeviceId(context);
            // sign = MD5(brandType + appId + terminal + timestamp + key). Changing any of these
            // fields or their order produces a sign the server will not accept.
            String strForSign = brandType + AppConfig.appId + terminal + timestamp;
            String sign = Md5Utils.md5(strForSign + "SIGN_KEY_PLACEHOLDER");
            String url = String.format("%s?%s", "http://203.0.113.10:85/aoc/mf/syl.jsp",
                    String.format("_p=%s&_b=%s&_t=%s&_s=%s&_tm=%s", AppConfig.appId, brandType, terminal, sign,
                            timestamp));
            // totalTime adds up each pass including its sleep, and the loop ends once it passes
            // 45000 ms.
            long totalTime = 0L;
            Logger.info("CoreService", "[RPR]do-while-begin,totalTime=" + 0L);
            String content = "";
            JSONObject jObj;
            // Each pass builds a new fetcher and detects the carrier again, since the SIM or
            // network can change between passes. Any non-empty body ends the loop, even one that
            // is not JSON.
            while (true) {
                long startTime = System.currentTimeMillis();
                HttpFetcher fetcher = new HttpFetcher(url);
                simOperator = SimDetector.detectCarrier(context);
                Logger.info("CoreService", "requestProxyReg--simCard=" + simOperator);
                String proxyHost;
                // The proxy gateway depends on the carrier: CT uses one host and every other
                // carrier, including a null detection, uses the other, both on port 80.
                if (CarrierType.CT != simOperator) {
                    proxyHost = "10.0.0.172";
                } else {
                    proxyHost = "10.0.0.200";
                }
                fetcher.setProxyHost(proxyHost);
                fetcher.setProxyPort(80);
                Logger.info("CoreService", "[RPR]gProxyHost=" + proxyHost);
                Logger.info("CoreService", "[RPR]gProxyPort=" + 80);
                // Set on every pass, and the static value stays at 30 seconds for later requests
                // after this method returns.
                HttpFetcher.timeout = 30000;
                Logger.info("CoreService", "[RPR]ProxyRet--Begin");
                try {
                    content = fetcher.fetchString();
                } catch (Exception e) {
                    Logger.info("CoreService", "[RPR]ProxyRet--Error!!!");
                    Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                }
                Logger.info("CoreService", "[RPR]ProxyRet--End");
                // A body that does not parse leaves jObj null, which ends in -4 below.
                if (content != null && content.length() > 0) {
                    Logger.info("CoreService", "[RPR]content.len=" + content.length());
                    try {
                        jObj = new JSONObject(content);
                    } catch (JSONException e) {
                        Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                        e.printStackTrace();
                        jObj = null;
                    }
                    break;
                }
                if (content != null) {
                    Logger.info("CoreService", "[RPR]content.len=" + content.length());
                } else {
                    Logger.info("CoreService", "[RPR]content==null");
                }
                // Passes are padded to at least 2 s. Example: a fetch failing after 300 ms sleeps
                // 1700 ms, so each pass adds about 2000 ms and the 23rd pass pushes totalTime past
                // 45000.
                long usedTime = System.currentTimeMillis() - startTime;
                if (usedTime < 2000L) {
                    long sleepTime = 2000L - usedTime;
                    try {
                        Logger.info("CoreService", "[RPR]will sleep=" + sleepTime + " ms");
                        Thread.sleep(sleepTime);
                    } catch (InterruptedException e) {
                        Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                        e.printStackTrace();
                    }
                }
                totalTime = System.currentTimeMillis() - startTime + totalTime;
                Logger.info("CoreService", "[RPR]total used time=" + totalTime + " ms");
                if (totalTime > 45000L) {
                    jObj = null;
                    break;
                }
            }
            Logger.info("CoreService", "[RPR]do-while-end,totalTime=" + totalTime);
            // Stored credentials win over the server reply: the method returns 0 and the reply's
            // uid and pwd are not saved.
            if (PrefsStore.hasCredentials(context)) {
                result = 0;
                Logger.info("CoreService", "[RPR]checkHasAccount-true!!!!!");
            } else if (jObj != null) {
                try {
                    // A result that is not a number throws and is turned into -2 by the catch
                    // below.
                    result = Integer.valueOf(jObj.get("result").toString());
                    Logger.info("CoreService", "[RPR]cmwap result=" + result);
                    switch (result) {
                        case 0: {
                            byte[] key;
                            try {
                                key = "SIGN_KEY_PLACEHOLDER".getBytes("UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                                e.printStackTrace();
                                key = null;
                            }
                            Logger.info("CoreService", "[RPR]key----->" + key);
                            // uid, pwd and bind_phone must be present: get throws when a key is
                            // missing, and the catch turns that into -2 after any earlier keys
                            // were already stored. msg is optional because it has its own try.
                            Object uid = jObj.get("uid");
                            if (uid != null && uid.toString().length() > 0) {
                                PrefsStore.putPrefString(context, "PREFS_ID_OF_KC", uid.toString());
                            }
                            Object pwd = jObj.get("pwd");
                            if (pwd != null && pwd.toString().length() > 0) {
                                PrefsStore.putPrefString(context, "PREFS_PASSWORD_OF_KC", pwd.toString());
                            }
                            try {
                                Object msg = jObj.get("msg");
                                if (msg != null && msg.toString().length() > 0) {
                                    AppConfig.currentStatus = msg.toString();
                                }
                            } catch (Exception e) {
                                Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                            }
                            Object bindPhone = jObj.get("bind_phone");
                            if (bindPhone != null && bindPhone.toString().length() > 0) {
                                // The bound number arrives encrypted and is stored only when
                                // decryption gives a non-empty string.
                                String phoneNumber = Rc4Cipher.decrypt(bindPhone.toString());
                                if (phoneNumber != null && phoneNumber.length() > 0) {
                                    PrefsStore.putPrefString(context, "PREFS_PHONE_NUMBER", phoneNumber);
                                }
                            }
                            result = 0;
                            Logger.info("CoreService", "[RPR]jObj-success");
                            break;
                        }
                        // Any non-zero server code is returned unchanged and nothing is stored.
                        default:
                            Logger.info("CoreService", "[RPR]jObj-result-retCode=" + result);
                            break;
                    }
                } catch (Exception e) {
                    result = -2;
                    Logger.info("CoreService", "[RPR]parse jObj error!");
                    Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                }
            } else {
                result = -4;
                Logger.info("CoreService", "[RPR]jObj=null");
            }
        } catch (Exception e) {
            // Failures while building the request, such as reading the IMSI or device ID, end
            // here.
            result = -3;
            Logger.info("CoreService", "[RPR]auto reg process error!");
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        }
        Logger.info("CoreService", "[RPR]requestProxyReg==>end,result=" + result);
        return result;
    }

    /**
     * Each request method below pairs a server path with the broadcast action the reply is sent
     * under; the thread does the work, so these return at once.
     */
    private void requestLogin(Hashtable params) {

        Thread t = new RequestThread(params, "/mobile/login",
                "com.kc.logic.login");
        t.start();
    }

    private void requestCall(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/call",
                "com.kc.logic.call");
        t.start();
    }

    /**
     * Without a non-blank kcid no request starts and no broadcast is sent, so a caller waiting for
     * one gets nothing.
     */
    private void requestSearchBalance(Hashtable params) {
        String kcid = (String) params.get("kcid");
        if (kcid != null && !"".equals(kcid.trim())) {
            Thread t = new RequestThread(params, "/mobile/search_balance",
                    "com.kc.logic.search_balance");
            t.start();
        }
    }

    /**
     * Stores the reply under RechargeTypeInfo only when result is 0.
     * serviceconfig.reg_award_tip.reg_award_switch must then be present; if it is missing the
     * JSONException is logged, but the stored list stays.
     */
    private void handleRechargeList(String msg) {
        Logger.info("CoreService", "充值套餐列表：" + msg);
        // 保存充值列表
        try {
            JSONObject jsonObject = new JSONObject(msg);
            if (jsonObject.getInt("result") == 0) {
                PrefsStore.putPrefString(CoreService.this,
                        "RechargeTypeInfo", msg);

                JSONObject serviceConfig = jsonObject
                        .getJSONObject("serviceconfig");
                JSONObject regAward = serviceConfig
                        .getJSONObject("reg_award_tip");

                PrefsStore.putPrefBoolean(this,
                        "RegAwardSwitch",
                        regAward.getBoolean("reg_award_switch"));

                // The tip, the first registration time in seconds and the action_init_user_leadl
                // broadcast happen only while no FirstRegisterSucceedDate is stored, so they occur
                // once per install.
                if (regAward.getBoolean("reg_award_switch")) {
                    if ("".equals(PrefsStore.getPrefString(
                            context, "FirstRegisterSucceedDate"))) {
                        PrefsStore.putPrefString(this,
                                "RegAwardTip",
                                regAward.getString("info"));
                        PrefsStore.putPrefString(
                                context,
                                "FirstRegisterSucceedDate",
                                System.currentTimeMillis() / 1000 + "");

                        Intent intent = new Intent(
                                "action_init_user_leadl");
                        this.sendBroadcast(intent);
                    }

                }
            }
        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        }
    }

    private void requestChangePhone(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/change_phone",
                "com.kc.logic.change_phone");
        t.start();
    }

    private void requestBindNewPhone(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/bind_new_phone",
                "com.kc.logic.bind_new_phone");
        t.start();
    }

    private void requestFindPassword(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/find_password",
                "com.kc.logic.findpassword");
        t.start();
    }

    private void requestShareCharge(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/transfer_money",
                "com.share_charge");
        t.start();
    }

    private void requestRecommend(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/sms/bounty",
                "com.recommend");
        t.start();
    }
    private void requestSmsCode(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/sms_vcode",
                "com.get_sms_code");
        t.start();
    }

    private void requestUpdatePassword(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/change_password",
                "com.kc.logic.updatepwd");
        t.start();
    }

    /**
     * The four charge requests all use /mobile/charge and differ only in the broadcast action,
     * which tells receivers which screen asked.
     */
    private void requestRecharge(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/charge",
                "com.kc.logic.recharge");
        t.start();
    }

    private void requestUnionPay(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/charge",
                "com.kc.logic.UnionPay");
        t.start();
    }

    private void requestAlipay(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/charge",
                "com.kc.logic.rechargealipay");
        t.start();
    }

    private void requestOnlineRecharge(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/charge",
                "com.kc.logic.rechargeonline");
        t.start();
    }

    /**
     * The path ends in a slash, so the URL becomes prefix + "/sysmsg/?" + query.
     */
    private void requestSysMsg(Hashtable params) {
        Thread t = new RequestThread(params, "/sysmsg/",
                "com.kc.logic.sysmsg");
        t.start();
    }

    private void requestOpenService(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/openService",
                "com.kc.logic.openservice");
        t.start();
    }

    private void requestTraceOrder(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/traceorder",
                "com.kc.logic.traceorder");
        t.start();
        Logger.info("CoreService", "KC_ACTION_TRACEORDER is here");

    }

    private void requestSignIn(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/sign_in",
                "com.kc.logic.sign_in");
        t.start();
    }

    private void requestSignInFront(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/sign_in_info",
                "com.kc.logic.sign_in_front");
        t.start();
    }

    /**
     * Sends a broadcast with only an action and no extras.
     */
    static void sendBroadcastAction(Context context, String broadcastAction) {
        context.sendBroadcast(new Intent(broadcastAction));
    }

    /**
     * On API 8 and up the projection adds SORT_KEY_PRIMARY and rows sort by sort_key; older
     * versions sort by display_name. The caller owns the cursor, must close it and must handle
     * null.
     */
    Cursor queryPhoneContacts(Context ctx) {
        Cursor cursor = null;
        if (KcUtil.sdkVersion >= 8) {
            Uri phoneUri = Uri.parse("content://com.android.contacts/data/phones");
            String[] projection = new String[]{Phone._ID,
                    Phone.DISPLAY_NAME, Phone.NUMBER, Phone.SORT_KEY_PRIMARY,
                    Phone.CONTACT_ID
            };
            cursor = ctx.getContentResolver().query(phoneUri,
                    projection, null, null, " sort_key COLLATE LOCALIZED asc");
        } else {
            Uri phoneUri = Uri.parse("content://com.android.contacts/data/phones");
            String[] projection = new String[]{Phone._ID,
                    Phone.DISPLAY_NAME, Phone.NUMBER, Phone.CONTACT_ID
            };
            cursor = ctx.getContentResolver().query(phoneUri,
                    projection, null, null, " display_name COLLATE LOCALIZED asc");
        }
        return cursor;
    }

    /**
     * Does nothing unless AppConfig.hasPush is set. PushRequestTask runs on its own thread because
     * onStart runs on the main thread. params is unused.
     */
    private void requestPush(Hashtable params) {
        Logger.debug("CoreService", "requestPush ===> into");
        if (!AppConfig.hasPush) {
            Logger.debug("CoreService", "!DfineAction.HAS_PUSH");
        } else {
            new Thread(new PushRequestTask(this)).start();
        }
    }

    /**
     * Reads title, content, button_text, redirect_target and redirect_type from params, and the
     * content is used both as the ticker and as the body. The show time is stored in seconds.
     */
    private void showPushMessage(Hashtable params) {
        if (AppConfig.hasPush) {
            Logger.debug("CoreService", "showPushMeassage begin");
            String title = (String) params.get("title");
            String text = (String) params.get("content");
            String buttonText = (String) params.get("button_text");
            String action = (String) params.get("redirect_target");
            String actionType = (String) params.get("redirect_type");
            showNotification(context, text, title, text, action,
                    actionType, MessageCenterActivity.class,
                    buttonText, 1,
                    "免费的<b><font color=#0000ff>话费</font></b>，QQ币，iphone5手机正在向你招手呼唤",
                    "尊敬的<b><font color=#00ffff>1587624</font></b>用户");
            PrefsStore.putPrefString(context,
                    "last_show_push_time", String
                            .valueOf(Calendar.getInstance().getTime().getTime() / 1000));
        }
    }

    /**
     * A random notification id keeps each push as its own notification. "in" opens the given
     * activity with the fields packed as a JSON "data" extra, using the id as request code so the
     * PendingIntents differ; every other type opens redirect_target as a VIEW URI with request
     * code 0.
     */
    private void showNotification(Context context, String ticker,
                                  String title, String text, String action,
                                  String actionType, Class activityClass,
                                  String buttonText, int displayType, String seniorText,
                                  String seniorTitle) {
        PendingIntent pIntent = null;
        int icon;
        Random random = new Random();
        int notificationId = random.nextInt();
        if ("in".equalsIgnoreCase(actionType)) {
            try {

                Intent i = new Intent(context, activityClass);
                JSONObject data = new JSONObject();
                data.put("title", title);
                data.put("text", text);
                data.put("buttonText", buttonText);
                data.put("buttonAction", action);
                i.putExtra("data", data.toString());

                i.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                // Using the random id as request code stops a later notification's PendingIntent
                // from replacing an earlier one's data.
                pIntent = PendingIntent.getActivity(context, notificationId, i, 0);
                icon = R.drawable.icon;
            } catch (JSONException e) {
                // If the JSON cannot be built, the notification has no tap action and uses the
                // other icon.
                e.printStackTrace();
                pIntent = null;
                icon = R.drawable.details_icon;
            }

        } else if ("out".equalsIgnoreCase(actionType)) {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(action));
            // Request code 0 with FLAG_UPDATE_CURRENT means all "out" notifications share one
            // PendingIntent, and the newest URI replaces the one in older notifications.
            pIntent = PendingIntent.getActivity(context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            icon = R.drawable.details_icon;
        } else {
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(action));
            pIntent = PendingIntent.getActivity(context, 0, i,
                    PendingIntent.FLAG_UPDATE_CURRENT);
            icon = R.drawable.details_icon;
        }
        // The constructor takes icon, ticker text and post time; setLatestEventInfo below supplies
        // the expanded title, text and tap intent.
        Notification noti = new Notification(icon, ticker,
                System.currentTimeMillis());
        NotificationManager mNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        noti.icon = icon;
        // |= keeps any defaults already set and adds the system notification sound.
        noti.defaults |= Notification.DEFAULT_SOUND;
        // 在通知栏上点击此通知后该通知自动消失
        noti.flags |= Notification.FLAG_AUTO_CANCEL;
        noti.contentIntent = pIntent;
        noti.setLatestEventInfo(context, title, text, pIntent);
        mNM.notify(notificationId, noti);
    }

    /**
     * 清空通话记录定制提供者中的所有通话记录，并且会清空当前内存变量
     */
    public static void clearCallLog(Context context) {
        Uri uri = Uri
                .parse("content://com.zalteza.android.provider.customprovider.qwt"
                        + "/phonecallhistory");
        if (context != null) {
            callLogGroups.clear();
            context.getContentResolver().delete(uri, null, null);
            Intent intent = new Intent();
            intent.setAction("com.zalteza.android.show.calllog");
            context.sendBroadcast(intent);
        }
    }

    /**
     * synchronized on the service, like startContactsSyncIfNeeded, so its check and this flag
     * update cannot interleave.
     */
    public synchronized void startContactsSync(Context ctx, int loadMode) {
        // Set before the thread starts, so a second request in the same pass sees the load.
        isSyncing = true;
        // loadMode is passed straight to ContactLoadTask.
        Thread t = new Thread(new ContactLoadTask(this, ctx, loadMode));
        t.start();
    }

    /**
     * Each call starts a new InitTask thread; nothing here prevents two lookups at once.
     */
    void startLocationLookup(Context context) {
        Thread t = new Thread(new InitTask(this, context));
        t.start();
    }

    /**
     * 启动时，加载通话记录到内存
     */
    private void loadCallLog(Context context) {
        // The LoadedSysCallLog preference chooses which thread runs. Neither is started here with
        // any other guard, so two start intents launch two threads.
        if (PrefsStore.getPrefBoolean(context,
                "LoadedSysCallLog", false)) {
            Thread t = new StartupThread(this, context);
            t.start();

        } else {
            Thread t = new SysCallLogThread(this, context);
            t.start();

        }
    }

    /**
     * 拉取系统通话记录
     */
    void importSystemCallLog(Context context) {
        Uri uri = Uri
                .parse("content://com.zalteza.android.provider.customprovider.qwt"
                        + "/phonecallhistory");
        try {
            List list = new ArrayList();
            ContentResolver cr = context.getContentResolver();
            // Adding "limit 50" to the sort order caps the result at the 50 newest calls. A null
            // cursor throws on moveToFirst and goes to the catch.
            Cursor cursor = cr.query(
                    CallLog.Calls.CONTENT_URI,
                    null,
                    null, null,
                    "date desc limit 50");
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                String callName = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.CACHED_NAME));
                String callNumber = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.NUMBER));
                String callTimestamp = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.DATE));
                String callType = cursor.getString(cursor
                        .getColumnIndex(CallLog.Calls.TYPE));
                // Only digits are kept. Example: "+1 (555) 01" becomes "155501"; results shorter
                // than three digits are skipped.
                if (callNumber != null && callNumber.length() > 0)
                    callNumber = callNumber.replaceAll("[^0-9]", "");
                if (callNumber != null && callNumber.length() >= 3) {
                    CallLogItem callLogItem = new CallLogItem();
                    callLogItem.callNumber = callNumber;
                    // Unnamed calls show their number as the name.
                    if (callName == null || callName.equals("")
                            || callName.length() == 0) {
                        callName = callNumber;
                    }
                    callLogItem.callName = callName;
                    // manage Long parse exception
                    try {
                        // A timestamp that does not parse leaves the item's default value and is
                        // only logged.
                        callLogItem.callTimestamp = Long.valueOf(callTimestamp);
                    } catch (NumberFormatException e) {
                        Logger.errorWithThrowable("CoreService", e.getMessage(), e);
                    }
                    // Every imported row gets the fixed length "222" instead of a real call
                    // duration.
                    callLogItem.callTimeLength = "222";
                    // 1.呼入
                    // 2.呼出
                    callLogItem.callType = callType;
                    list.add(callLogItem);
                }
                cursor.moveToNext();
            }
            if (cursor != null) {
                cursor.close();
            }

            // Inserts happen only after the cursor is closed. calllocal takes whatever local the
            // new item holds, since nothing above sets it.
            for (int i = 0; i < list.size(); i++) {
                ContentValues values = new ContentValues();
                CallLogItem kcCallLogItem = (CallLogItem) list.get(i);
                values.put("calltimestamp",
                        kcCallLogItem.callTimestamp);
                values.put("callname", kcCallLogItem.callName);
                values.put("callnumber",
                        kcCallLogItem.callNumber);
                values.put("calltimelength",
                        kcCallLogItem.callTimeLength);
                values.put("calltype", kcCallLogItem.callType);
                values.put("calllocal", kcCallLogItem.local);
                values.put("directCall", 0);
                cr.insert(uri, values);
            }
        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);

        }
        loadCustomCallLog(context);

    }

    /**
     * Reads every row newest first and files each into the group for its number, creating groups
     * as needed. callLogGroups is not cleared first, so loading twice duplicates items. The
     * broadcast fires even after an error.
     */
    void loadCustomCallLog(Context context) {
        Uri uri = Uri
                .parse("content://com.zalteza.android.provider.customprovider.qwt"
                        + "/phonecallhistory");
        if (context != null) {

            Cursor cursor = null;
            try {
                cursor = context.getContentResolver().query(uri, null, null,
                        null,
                        "calltimestamp" + " desc");

                if (cursor == null) {
                    return;
                }
                int callCount = cursor.getCount();
                // Stops at the end of the rows. A null timestamp makes parseLong throw, which ends
                // loading for all remaining rows.
                while (cursor.getPosition() != callCount
                        && cursor.moveToNext()) {
                    CallLogItem kcCallLogItem = new CallLogItem();
                    kcCallLogItem.callName = cursor.getString(cursor
                            .getColumnIndex("callname"));
                    kcCallLogItem.callNumber = cursor.getString(cursor
                            .getColumnIndex("callnumber"));
                    kcCallLogItem.callTimeLength = cursor.getString(cursor
                            .getColumnIndex("calltimelength"));
                    String time = cursor.getString(cursor
                            .getColumnIndex("calltimestamp"));
                    kcCallLogItem.callTimestamp = Long.parseLong(time);
                    kcCallLogItem.callType = cursor.getString(cursor
                            .getColumnIndex("calltype"));
                    kcCallLogItem.local = cursor.getString(cursor
                            .getColumnIndex("calllocal"));
                    // Rows arrive newest first, so a new group's first item is the number's newest
                    // call.
                    CallLogGroup kcCallLogGroup = findCallLogGroup(kcCallLogItem.callNumber);
                    if (kcCallLogGroup != null) {
                        kcCallLogGroup.getItems().add(kcCallLogItem);
                    } else {
                        kcCallLogGroup = new CallLogGroup();
                        kcCallLogGroup.getItems().add(kcCallLogItem);
                        callLogGroups.add(kcCallLogGroup);
                    }
                }
            } catch (Exception e) {
                Logger.errorWithThrowable("CoreService", e.getMessage(), e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            Intent intent = new Intent();
            intent.setAction("com.zalteza.android.show.calllog");
            context.sendBroadcast(intent);

        }

    }

    /**
     * Looks up a label only for groups with none, using the first item's number; each group builds
     * its own PhoneAreaLocator. One broadcast follows the whole pass.
     */
    void fillCallLogLocations(Context context) {
        try {
            for (int i = 0; i < callLogGroups.size(); i++) {
                if (((CallLogGroup) callLogGroups.get(i)).getLabel() == null
                        || ((CallLogGroup) callLogGroups.get(i)).getLabel().length() <= 0) {
                    String local = new PhoneAreaLocator(context)
                            .lookupArea(((CallLogGroup) callLogGroups.get(i)).firstItem().callNumber);
                    ((CallLogGroup) callLogGroups.get(i)).setLabel(local);
                }
            }
            Intent intent = new Intent();
            intent.setAction("com.zalteza.android.show.calllog");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        }
    }

    /**
     * Linear search over all groups; a group whose first item is null is skipped. Returns null
     * when no group has that number.
     */
    private static CallLogGroup findCallLogGroup(String callNumber) {
        Iterator it = callLogGroups.iterator();
        while (it.hasNext()) {

            CallLogGroup callLogGroup = (CallLogGroup) it.next();
            if (callLogGroup.firstItem() != null
                    && callLogGroup.firstItem().callNumber.equals(callNumber)) {
                return callLogGroup;
            }
        }
        return null;
    }

    // 删除本地电话记录
    public static void deleteCallLog(Context context, String callNumber) {
        Uri uri = Uri
                .parse("content://com.zalteza.android.provider.customprovider.qwt"
                        + "/phonecallhistory");
        if (context != null) {
            for (int i = 0; i < callLogGroups.size(); i++) {
                if (((CallLogGroup) callLogGroups.get(i)).firstItem().callNumber
                        .equals(callNumber)) {
                    callLogGroups.remove(i);
                }
            }
            context.getContentResolver().delete(uri,
                    "callnumber" + "=?",
                    new String[]{callNumber});
            Intent intent = new Intent();
            intent.setAction("com.zalteza.android.show.calllog");
            context.sendBroadcast(intent);
        }
    }

    /**
     * Writes one provider row, then adds the item to memory: an existing group gets it and is
     * re-sorted with DescendingComparator, while a new group also gets its location label at once.
     * calllocal is not written here. On an exception the broadcast is skipped.
     */
    public static void addCallLog(Context context, CallLogItem kcCallLogItem) {
        try {
            Uri uri = Uri
                    .parse("content://com.zalteza.android.provider.customprovider.qwt"
                            + "/phonecallhistory");
            ContentValues values = new ContentValues();
            Logger.info("CoreService", "kcCallLogItem.callName="
                    + kcCallLogItem.callName);
            values.put("calltimestamp",
                    kcCallLogItem.callTimestamp);
            values.put("callname", kcCallLogItem.callName);
            values.put("callnumber", kcCallLogItem.callNumber);
            values.put("calltimelength",
                    kcCallLogItem.callTimeLength);
            // 1.呼入
            // 2.呼出
            values.put("calltype", kcCallLogItem.callType);
            values.put("directCall", kcCallLogItem.directCall);
            context.getContentResolver().insert(uri, values);

            CallLogGroup kcCallLogGroup = findCallLogGroup(kcCallLogItem.callNumber);
            if (kcCallLogGroup != null) {
                kcCallLogGroup.getItems().add(kcCallLogItem);
                // Re-sorting keeps the group ordered like loadCustomCallLog's results even when
                // the item is older than the others.
                Collections.sort(kcCallLogGroup.getItems(),
                        new DescendingComparator());
            } else {
                kcCallLogGroup = new CallLogGroup();
                kcCallLogGroup.getItems().add(kcCallLogItem);
                PhoneAreaLocator locator = new PhoneAreaLocator(context);
                String local = locator.lookupArea(kcCallLogItem.callNumber);
                kcCallLogGroup.setLabel(local);
                callLogGroups.add(kcCallLogGroup);
            }
            Intent intent = new Intent();
            intent.setAction("com.zalteza.android.show.calllog");
            context.sendBroadcast(intent);
        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        }

    }

    /**
     * Looks up every contact's location, even ones already set, building a new locator for each,
     * then sends refreshlistaction.
     */
    public static void refreshContactLocations(Context context) {
        try {
            for (int i = 0; i < contacts.size(); i++) {
                PhoneAreaLocator locator = new PhoneAreaLocator(context);
                String loc = locator.lookupArea(((CallRecord) contacts.get(i)).phone);
                ((CallRecord) contacts.get(i)).location = loc;
            }
            sendBroadcastAction(context,
                    "com.zalteza.android.refreshlistaction");
        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        }
    }

    /**
     * 按lookupKey缓存联系人，并查出每个号码的归属地
     */
    void loadContacts(Context context) {
        PhoneAreaLocator locator = new PhoneAreaLocator(context);
        for (int i = 0; i < contacts.size(); i++) {
            CallRecord record = (CallRecord) contacts.get(i);
            cacheMap.put(record.lookupKey, record);
            record.location = locator.lookupArea(record.phone);
            record.locals.clear();
            for (String number : record.numbers) {
                record.locals.add(locator.lookupArea(number));
            }
        }
    }

    /**
     * Works on a copy of contacts so the filler thread iterates a list that other threads cannot
     * change under it. It starts only while contactNumbers is empty.
     */
    public static void fillContactNumbers(Context context) {
        if (contactNumbers.size() == 0) {
            List snapshot = new ArrayList();
            snapshot.addAll(contacts);
            Thread t = new Thread(new ContactCacheFiller(snapshot));
            t.start();

        }
    }

    /**
     * Joins key=value pairs with "&" in Hashtable enumeration order, with no URL encoding; {a=1,
     * b=x y} can give "b=x y&a=1". Every value must be a String or the cast throws. An empty table
     * leaves the buffer null and toString throws, which RequestThread's catch turns into the
     * default reply.
     */
    public static String buildQueryString(Hashtable params) {
        Enumeration e = params.keys();
        StringBuffer querystr = null;
        while (e.hasMoreElements()) {
            String key = (String) e.nextElement();
            if (querystr == null) {
                querystr = new StringBuffer();
                querystr.append(key).append("=").append(
                        (String) params.get(key));
            } else {
                querystr.append("&").append(key).append("=").append(
                        (String) params.get(key));

            }
        }
        return querystr.toString();
    }

    /**
     * 标准化电话号码
     *
     * @param userNumber 原始获得的号码
     * @return 处理后的结果号码
     */
    String stripPhonePrefix(String userNumber) {
        if (userNumber != null) {
            try {
                userNumber = userNumber.trim();
                userNumber = userNumber.replaceAll("-", "");
                userNumber = userNumber.replace("+", "");
                if (userNumber.matches("^86.*"))
                    userNumber = userNumber.substring("86"
                            .length());
                if (userNumber.matches("^12593.*|17951.*|17909.*|17911.*"))
                    userNumber = userNumber
                            .substring("12593"
                                    .length());
            } catch (Exception e) {
                Logger.errorWithThrowable("CoreService", e.getMessage(), e);
            }
        }
        return userNumber;
    }

    /**
     * Returns the uppercased first non-space character when it is an ASCII letter and "#"
     * otherwise. Example: "  bob" gives "B", "9lives" gives "#", and null or blank gives "#".
     */
    public static String firstLetterIndex(String str) {
        String letterIndex = "#";
        if (str == null)
            return letterIndex;
        if (str.trim().length() == 0)
            return letterIndex;
        char c = str.trim().substring(0, 1).charAt(0);
        Pattern pattern = Pattern.compile("^[A-Za-z]+$");
        if (pattern.matcher(c + "").matches()) {
            letterIndex = (c + "").toUpperCase();
        }
        return letterIndex;
    }

    /**
     * 帐号登陆验证
     */
    public static JSONObject loginAccount(String kcid, String kcpwd, boolean autoLogin, Context context) {
        String url = PrefsStore.getPrefString(context, "DfineUri_prefix")+"/mobile/login?";
        String pwdMD5 = Md5Utils.md5(kcpwd.trim());
        String strForSign = kcid + PrefsStore.getPrefString(context, "DfineKey");
        String sign = Md5Utils.md5(strForSign);
        String params = "account=" + kcid + "&pwd=" + pwdMD5 + "&v=" + PrefsStore.getPrefString(context, "DfineV") + "&pv=" + PrefsStore.getPrefString(context, "DfinePv") + "&sign=" + sign + "&brandid=" + PrefsStore.getPrefString(context, "DfineBrandid");

        return requestJsonWithRetry(url + params, context);
    }

    /**
     * 查询余额，同步请求方式
     *
     * @param kcId
     *            用户ID
     * @param kcPwd
     *            密码
     * @param context
     *            当前上下文
     * @return 服务器返回的 JSON，失败时为 null
     */
    public static JSONObject searchBalance(String kcId, String kcPwd,
                                    boolean isMobile, Context context) {
        if (kcId == null || "".equals(kcId) || kcPwd == null || "".equals(kcPwd))
            return null;
        String sign =  Md5Utils.md5(kcId + PrefsStore.getPrefString(context, "DfineKey"));

        String url =  PrefsStore.getPrefString(context, "DfineUri_prefix")
                + "/mobile/search_balance?" + "&kcid=" + kcId + "&pwd="
                + kcPwd + "&v="
                + PrefsStore.getPrefString(context, "DfineV") + "&pv="
                + PrefsStore.getPrefString(context, "DfinePv") + "&sign=" + sign
                + "&brandid=" + PrefsStore.getPrefString(context, "DfineBrandid");

        JSONObject json = null;
        try {
            json = requestJsonWithRetry(url, context);
        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
        }
        return json;
    }

    /**
     * 查询充值套餐列表
     */
    private void requestRechargeablePackages(Context context) {
        Intent kcIntent = new Intent(this.context, CoreService.class);
        Bundle b = new Bundle();
        b.putString("action",
                "com.sangcall.action.get_rechargeable_package_list");
        String userId = PrefsStore.getPrefString(this.context,
                "PREFS_ID_OF_KC");
        String userKcPwd = Md5Utils.md5(PrefsStore.getPrefString(this.context,
                "PREFS_PASSWORD_OF_KC"));
        String sign = Md5Utils.md5(PrefsStore.getPrefString(context,
                "DfineBrandid") + userId + PrefsStore.getPrefString(context, "DfineKey"));
        b.putString("uid", userId);
        b.putString("pwd", userKcPwd);
        b.putString("sign", sign);
        kcIntent.putExtras(b);
        startService(kcIntent);
    }

    /**
     * BalanceQueryTask runs on its own thread with the given context.
     */
    private void startBalanceQuery(Context ctx) {
        Thread t = new Thread(new BalanceQueryTask(this, ctx));
        t.start();

    }

    /**
     * 请求 JSON；开启服务器检测时，连续超时超过 3 次后从地址服务获取备用服务器并切换
     *
     * @param url
     * @return 服务器返回的 JSON，失败时为 null
     */
    private static JSONObject requestJsonWithRetry(String url, Context context) {
        try {
            NetHelper netHelper = new NetHelper();
            // Whether Wi-Fi is active is passed with the request. With server detection off, this
            // result is returned as it is.
            JSONObject JSONReturned = netHelper.getIpInfo(url,
                    com.velnenex.tools.NetworkUtils.isWifi(context));

            if (PrefsStore.getPrefBoolean(context,
                    "DfineIsOpenDetectionServer", false)) {
                if (JSONReturned == null) {
                    // TimeoutCount counts consecutive null replies. Example: stored 3 and another
                    // null gives times 4, which starts the failover; any success resets it to 0.
                    int times = PrefsStore.getPrefInt(context, "TimeoutCount") + 1;
                    if (times > 3) {
                        int iNetType = NetworkUtils
                                .getNetworkType(context);
                        // On network type 0 the counter is reset and no alternate servers are
                        // tried.
                        if (iNetType == 0) {
                            PrefsStore.putPrefInt(context, "TimeoutCount",
                                    0);
                        } else {
                            String strAddrurl = "";
                            try {
                                // The address service must answer with JSON holding "ipaddr". A
                                // null reply makes getString throw outside the JSONException
                                // catch, so the outer catch returns null.
                                strAddrurl = netHelper
                                        .getIpInfo(
                                                PrefsStore.getPrefString(context, "DfineAddrurl") + "?bid="
                                                        + "pp"
                                                        + "&pv="
                                                        + "android"
                                                        + "&v="
                                                        + AppConfig.appVersion,
                                                NetworkUtils.isWifiConnected(context))
                                        .getString("ipaddr");
                            } catch (JSONException e1) {
                                Logger.errorWithThrowable("CoreService", e1.getMessage(), e1);

                                e1.printStackTrace();
                                strAddrurl = "";
                            }
                            // Newlines and spaces are removed before splitting on commas, so
                            // "h1:85,\n h2" gives ["h1:85", "h2"].
                            String replaced = strAddrurl.replace("\n", "")
                                    .replace(" ", "");
                            String[] arrAddr = replaced.split(",");
                            for (int i = 0, len = arrAddr.length; i < len; i++) {
                                String strSelItem = arrAddr[i];
                                String strUrlPrefix = "http://"
                                        + strSelItem;

                                // Only URLs that start with the current DfineUri_prefix get the
                                // new host. For others, such as the push URL, the replace changes
                                // nothing and the same URL is tried again.
                                JSONReturned = netHelper.getIpInfo(
                                        url.replace(PrefsStore.getPrefString(context, "DfineUri_prefix"), strUrlPrefix), NetworkUtils
                                        .isWifiConnected(context));
                                if (JSONReturned != null) {
                                    // The first host that answers becomes both UriPrefix, which
                                    // initConfig reads, and DfineUri_prefix for all later
                                    // requests. If none answers the counter is left as it is, so
                                    // the next null reply runs the failover again.
                                    PrefsStore.putPrefString(
                                            context, "UriPrefix",
                                            strUrlPrefix);
                                    PrefsStore
                                            .putPrefString(
                                                    context,
                                                    "DfineUri_prefix",
                                                    strUrlPrefix);
                                    PrefsStore.putPrefInt(context,
                                            "TimeoutCount", 0);
                                    break;
                                }
                            }
                        }
                    } else {
                        PrefsStore.putPrefInt(context, "TimeoutCount",
                                times);
                    }
                } else {
                    PrefsStore.putPrefInt(context, "TimeoutCount", 0);
                }
            }
            return JSONReturned;
        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
            e.printStackTrace();

        }
        return null;
    }

    /**
     * The reply goes to handleRechargeList instead of a broadcast because of the action string
     * RequestThread receives.
     */
    private void requestServiceConfig(Hashtable params) {
        Thread t = new RequestThread(params, "/mobile/serviceconfig",
                "com.sangcall.action.get_rechargeable_package_list");
        t.start();
    }

    /**
     * Starts a sync only when none has been flagged; because isSyncing is never cleared in this
     * class, later calls here do nothing after the first sync.
     */
    final synchronized void startContactsSyncIfNeeded() {
        if (!isSyncing) this.startContactsSync(context, 0);

    }

    /**
     * Marks the last push fetch as failed at the current time in seconds, which makes
     * requestPushInfo wait 1800 seconds before trying again.
     */
    private void saveFailedPushTime() {
        Logger.debug("CoreService", "savePushFailAndTime ===> begin");
        PrefsStore.putPrefInt(CoreService.this,
                "last_get_push_result", 0);// 记录失败
        PrefsStore
                .putPrefString(
                        CoreService.this,
                        "last_failed_get_push_time",
                        String.valueOf(Calendar.getInstance().getTime().getTime() / 1000));// 记录时间
        Logger.debug("CoreService", "savePushFailAndTime ===> end");
    }

    /**
     * Builds the push URL with sign = MD5(kcid + invite + v + pv + key) and records a failure
     * before requesting, so an exception partway through leaves the failed state. Only a completed
     * parse records success.
     */
    private void requestAndParsePush() {
        Logger.debug("CoreService", "requestAndParsePush ===> begin");
        String invite = PrefsStore.getPrefString(context, "DfineInvite");
        String kcid = PrefsStore.getPrefString(context,
                "PREFS_ID_OF_KC");
        String v = PrefsStore.getPrefString(context, "DfineV");
        String pv = PrefsStore.getPrefString(context, "DfinePv");
        String channel = AppConfig.payChannel;
        String deviceId = KcUtil.getDeviceId(context);
        String imsiStr = KcUtil.getImsi(context);
        String iNetType = String.valueOf(com.velnenex.tools.NetworkUtils
                .getNetworkType(context));
        String sign = Md5Utils.md5(kcid + invite + v
                + pv + "SIGN_KEY_PLACEHOLDER");
        String brandid = PrefsStore.getPrefString(context, "DfineBrandid");// 使用brandid而不使用channel
        String GET_PUSHINFO_URL =  "http://bm.example";
        String pushInfoUrl = GET_PUSHINFO_URL + "/getphonepush/?"
                + "brandid=" + brandid + "&" + "uid"
                + "=" + kcid + "&" + "invite_by"
                + "=" + invite + "&" + "v" + "=" + v
                + "&" + "pv" + "=" + pv + "&"
                + "sign" + "=" + sign + "&"
                + "nettype" + "=" + iNetType + "&"
                + "device_id" + "=" + deviceId + "&"
                + "imsi" + "=" + imsiStr;

        Logger.debug("CoreService", " realUrl end " + pushInfoUrl);

        JSONArray msgArray;
        saveFailedPushTime();
        JSONObject getObj = requestJsonWithRetry(pushInfoUrl, context);

        if (getObj != null) {
            try {
                Logger.debug("CoreService", " kcHttpTools.doGetMethod-getObj-OK");


                // next_update_hours defaults to 6 when absent and is stored for requestPushInfo's
                // interval.
                AppConfig.nextUpdateHours = getObj
                        .opt("next_update_hours") != null ? getObj
                        .getInt("next_update_hours")
                        : 6;


                PrefsStore.putPrefInt(CoreService.this,
                        "next_update_hours",
                        AppConfig.nextUpdateHours);

                // Only result "0" processes messages; any other result is logged yet still
                // recorded as success, so the next fetch waits the full interval.
                if ("0".equals(getObj.getString("result"))) {
                    msgArray = getObj.getJSONArray("msg");
                    if (msgArray != null) {
                        int arrLen = msgArray.length();
                        ContentResolver cr = context.getContentResolver();
                        ContentValues values = new ContentValues();
                        Uri uriNew = Uri
                                .parse("content://com.zalteza.android.provider.customprovider.qwt"
                                        + "/notice");
                        Logger.debug("CoreService", "PushInfo get contacturl="
                                + uriNew);

                        Cursor cursor = null;
                        // IDs seen so far in this reply; the delete pass below keeps these and
                        // removes other stored notices.
                        List<String> batchIds = new ArrayList<String>();
                        for (int i = 0; i < arrLen; i++) {

                            JSONObject jsonObject = (JSONObject) msgArray.get(i);
                            // A null entry stops processing the rest of the array.
                            if (jsonObject == null)
                                break;

                            // Every missing field becomes an empty string, so a notice without an
                            // id is stored and matched under "".
                            String id = (jsonObject
                                    .opt("id") != null) ? jsonObject
                                    .getString("id")
                                    : "";

                            String display_type = (jsonObject
                                    .opt("display_type") != null) ? jsonObject
                                    .getString("display_type")
                                    : "";

                            String title = (jsonObject
                                    .opt("title") != null) ? jsonObject
                                    .getString("title")
                                    : "";

                            String content = (jsonObject
                                    .opt("content") != null) ? jsonObject
                                    .getString("content")
                                    : "";

                            String button_text = (jsonObject
                                    .opt("button_text") != null) ? jsonObject.getString("button_text")
                                    : "";

                            String redirect_type = (jsonObject
                                    .opt("redirect_type") != null) ? jsonObject
                                    .getString("redirect_type")
                                    : "";

                            String redirect_target = (jsonObject
                                    .opt("redirect_target") != null) ? jsonObject
                                    .getString("redirect_target")
                                    : "";

                            String[] projection = new String[]{"id"};

                            values = new ContentValues();
                            values.put("id", id);
                            values.put("display_type",
                                    display_type);
                            values.put("content", content);
                            values.put("title", title);
                            values.put("redirect_target",
                                    redirect_target);
                            values.put("redirect_type",
                                    redirect_type);
                            values.put("button_text",
                                    button_text);
                            values.put("expire_time", "");
                            values.put("show_time", "");
                            values.put("limit_showed_times", "");

                            String Selection = "id" + "=?";

                            String[] SelectArgs = new String[]{id};
                            batchIds.add(id);
                            /**
                             * 查询该数据是否在数据库中存在
                             */
                            if (cursor != null) {
                                cursor.close();
                            }
                            cursor = cr.query(uriNew, projection,
                                    Selection, SelectArgs, null);

                            // A known id only updates its row and shows no notification. A null
                            // cursor throws here; that is not a JSONException, so
                            // requestPushInfo's catch records the failure.
                            int count = cursor.getCount();
                            if (count > 0 && cursor.moveToNext()) {                                // 已经存在，修改数据
                                String Id = cursor.getString(0);

                                String[] SelectionArgs = new String[]{Id};

                                String where = "id"
                                        + " = ?";
                                cr.update(uriNew, values,
                                        where, SelectionArgs);
                            } else {
                                // 先删除本批以外的已有消息，再插入新消息
                                cursor.close();
                                // Before inserting a new notice, every stored notice whose id is
                                // not among this reply's ids seen so far is deleted. Stored ids
                                // are read as ints and compared as decimal strings.
                                cursor = cr
                                        .query(uriNew, projection, null,
                                                null, null);
                                while (cursor.moveToNext()) {
                                    int vid = cursor.getInt(cursor
                                            .getColumnIndex("id"));
                                    String where = "id"
                                            + " = ?";
                                    String[] selectionArgs = new String[]{vid + ""};
                                    if (!batchIds.contains(vid + "")) {
                                        cr.delete(uriNew,
                                                where, selectionArgs);
                                    }
                                }

                                // New notices start with an empty status.
                                values.put("status", "");


                                cr.insert(uriNew, values);

                                {
                                    Hashtable params = new Hashtable<String, String>();
                                    params.put("title", title);
                                    params.put("redirect_target", redirect_target);
                                    params.put("redirect_type", redirect_type);
                                    params.put("content", content);
                                    params.put("button_text", button_text);
                                    // Only newly inserted notices are shown, and each one
                                    // overwrites last_show_push_time.
                                    showPushMessage(params);
                                }


                            }
                        }
                        // 修改数据库内容结束
                        if (cursor != null) {
                            cursor.close(); // 释放数据资源
                        }

                        // Success is recorded only after every message was processed.
                        PrefsStore.putPrefInt(CoreService.this,
                                "last_get_push_result", 1);// 记录成功
                        PrefsStore
                                .putPrefString(
                                        CoreService.this,
                                        "last_get_push_time",
                                        String.valueOf(Calendar.getInstance().getTime().getTime() / 1000));// 记录时间
                    } else {

                        Logger.debug("CoreService",
                                " kcHttpTools.doGetMethod-msgArray-null");
                        // A reply with no message array also counts as success and sets the fetch
                        // time.
                        PrefsStore.putPrefInt(CoreService.this,
                                "last_get_push_result", 1);
                        PrefsStore.putPrefString(context,
                                "last_get_push_time", String
                                        .valueOf(Calendar.getInstance()
                                                .getTime().getTime() / 1000));// 记录时间
                    }

                } else {


                    Logger.error("CoreService", "get result="
                            + getObj.getString("reason"));

                    PrefsStore.putPrefInt(CoreService.this,
                            "last_get_push_result", 1);// 记录成功
                    PrefsStore
                            .putPrefString(
                                    CoreService.this,
                                    "last_get_push_time",
                                    String.valueOf(Calendar.getInstance()
                                            .getTime().getTime() / 1000));// 记录时间

                }

            } catch (JSONException e) {
                // A parse error keeps the failure recorded before the request.
                e.printStackTrace();

            }
        } else {
            Logger.debug("CoreService", " kcHttpTools.doGetMethod-getObj-null");
            /**
             * 记录失败的值
             */
            saveFailedPushTime();
        }
    }

    /**
     * 按上次获取结果和时间间隔决定是否请求推送消息
     */
    final void requestPushInfo() {
        try {
            Logger.debug("CoreService", "requestPushInfo===>begin");
            if (isGettingPush) {
                Logger.debug("CoreService", "Geting,isGettingPushMeassage="
                        + isGettingPush);
                return;
            }

            isGettingPush = true;

            Logger.info("CoreService", "requestPushInfo ===> run");
            Logger.debug("CoreService", "requestPushInfo ===> run");

            String strLastGetPushTime = null; // 最近一次获取广告的时间

            long curTimeSecond = Calendar.getInstance().getTime().getTime() / 1000;
            Logger.debug("CoreService", "curTimeSecond=" + curTimeSecond);

            int iLastGetPushResult = PrefsStore.getPrefInt(

                    CoreService.this, "last_get_push_result");
            Logger.debug("CoreService", "lastGetPushResult="
                    + iLastGetPushResult);
            // A positive result means the last fetch succeeded, so the longer success interval
            // applies.
            if (iLastGetPushResult > 0) {// 上次成功
                strLastGetPushTime = PrefsStore.getPrefString(
                        CoreService.this, "last_get_push_time");
                Logger.debug("CoreService", "get lastGetPushTime="
                        + strLastGetPushTime);
                // When no time is stored, the current time is written instead of fetching, which
                // starts the wait from now.
                if (strLastGetPushTime != null
                        || "0".equals(strLastGetPushTime)) {
                    /**
                     * 获取上次系统提供的时间间隔，转化成 妙，如果没有获取到，取默认的时间
                     */
                    int nextUpdateHours = PrefsStore
                            .getPrefInt(
                                    CoreService.this,
                                    "next_update_hours");
                    Logger.debug("CoreService", "get nextUpdateHours=" + nextUpdateHours);
                    // A stored 0 means no interval was ever saved, so the AppConfig default is
                    // used.
                    if (nextUpdateHours == 0) {
                        nextUpdateHours = AppConfig.nextUpdateHours;// 取默认值
                        Logger.debug("CoreService", "get lastGetPushResult(Default)="
                                + nextUpdateHours);
                    }
                    // Example: 6 hours gives 21600 s. With the last fetch at 1000 and now at
                    // 20000, the gap of 19000 is less than 21600, so no fetch happens.
                    long nextSuccUpdateIntervalSec = nextUpdateHours * 3600;

                    Logger.debug(
                            "CoreService",
                            "nextSuccUpdateIntervalSec="
                                    + nextSuccUpdateIntervalSec);

                    /**
                     * 获取上次请求的时间
                     */
                    long tmpLastGetPushTime = strLastGetPushTime == null ? 0
                            : Long.parseLong(strLastGetPushTime);

                    /**
                     * 求出上次给服务器请求的时间和现在的时间相差的时间，得到时差
                     */
                    long tmpDiffSuccTime = curTimeSecond
                            - tmpLastGetPushTime;
                    Logger.debug("CoreService", "tmpLastGetPushTime=" + tmpLastGetPushTime
                            + ",tmpDiffSuccTime=" + tmpDiffSuccTime);

                    Logger.debug("CoreService",
                            "(succ)CurDiff=" + tmpDiffSuccTime + ",NextInter="
                                    + nextSuccUpdateIntervalSec);
                    if (tmpDiffSuccTime < nextSuccUpdateIntervalSec) {
                        Logger.debug("CoreService", "Time not to(succ)!!!");
                        return;
                    }

                    requestAndParsePush();
                } else {
                    Logger.debug("CoreService", "Error:lastGetPushTime!!!");
                    PrefsStore.putPrefString(context,
                            "last_get_push_time",
                            String.valueOf(curTimeSecond));// 记录时间
                }
            } else if (iLastGetPushResult == 0) {
                /**
                 * 获取上次的广告在什么时间请求失败的
                 */
                String strLastFailedGetPushTime = PrefsStore
                        .getPrefString(
                                CoreService.this,
                                "last_failed_get_push_time");
                Logger.debug("CoreService",
                        "get lastFailedGetPushTime="
                                + strLastFailedGetPushTime);
                if (strLastFailedGetPushTime != null
                        || "0".equals(strLastFailedGetPushTime)) {
                    long nextFailUpdateIntervalSec = 1800L;

                    Logger.debug("CoreService",
                            "nextFailUpdateIntervalSec="
                                    + nextFailUpdateIntervalSec);
                    /**
                     * 将上次请求失败的时间转化成for long 类型
                     */
                    long tmpLastFailedGetPushTime = strLastFailedGetPushTime == null ? 0
                            : Long.parseLong(strLastFailedGetPushTime);

                    /**
                     * 和当前的时间比较得到差值
                     */

                    long tmpDiffFailTime = curTimeSecond
                            - tmpLastFailedGetPushTime;
                    Logger.debug("CoreService", "tmpLastFailedGetPushTime="
                            + tmpLastFailedGetPushTime
                            + ",tmpDiffFailTime=" + tmpDiffFailTime);
                    Logger.debug("CoreService", "(fail)CurDiff=" + tmpDiffFailTime
                            + ",NextInter=1800");
                    // Example: failed at 5000 and now 6000, the gap of 1000 is less than 1800, so
                    // the method returns. initConfig's stored "0" always passes this check.
                    if (tmpDiffFailTime < nextFailUpdateIntervalSec) {
                        Logger.debug("CoreService", "Time not to(fail)!!!");
                        return; // 还没到失败重试的时间
                    }
                    /**
                     * 执行请求操作；
                     */

                    requestAndParsePush();
                } else {
                    Logger.debug("CoreService",
                            "Error:lastFailedGetPushTime!!!");

                    PrefsStore
                            .putPrefString(
                                    context,
                                    "last_failed_get_push_time",
                                    String.valueOf(curTimeSecond));// 记录时间
                }
            } else {// 结果小于0
                Logger.debug("CoreService",
                        "Error:lastGetPushResult < 0!!!");
                Logger.debug("CoreService", "set LAST_GET_PUSH_RESULT=0 (Re Init)");
                // Any other stored result is reset to failure at the current time, so the next
                // fetch comes after 1800 seconds.
                saveFailedPushTime();
            }
        } catch (Exception e) {
            Logger.errorWithThrowable("CoreService", e.getMessage(), e);
            // A time string that does not parse, or an error inside requestAndParsePush, ends here
            // and records a failure.
            saveFailedPushTime();

        } finally {
            isGettingPush = false;
            Logger.debug("CoreService", "requestPushInfo===>end");
        }

    }

}
