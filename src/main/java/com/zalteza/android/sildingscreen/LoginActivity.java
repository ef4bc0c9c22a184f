/*
 * Runs the account sign-in screen. The account and password fields are prefilled from the "userid"
 * and "pwd" extras. requestLogin packs the account, the MD5 of the password, the IMSI, stored
 * version fields and an MD5 signature into a Bundle. startLoginService registers a receiver for
 * "com.kc.logic.login" and hands that Bundle to CoreService. The reply reaches
 * onBroadcastReceived, which parses the JSON, saves the credentials on result "0" and posts
 * message 0 or 1; onMessage then opens the main tab or shows the reason. Back and title exits
 * return to the screen named by "old_goin" unless the entry mode is 6.
 */
package com.zalteza.android.sildingscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.velnenex.tools.Md5Utils;

import org.json.JSONObject;

/**
 * 登录功能activity
 */
public class LoginActivity extends KcBaseActivity {

    private Button loginButton;

    /**
     * Both flag values are chars widened to int when compared with callFlag.
     */
    private final char FLAG_OFF = 0x00;
    private final char FLAG_ON = 0x01;

    /**
     * When callFlag is FLAG_OFF at onResume, the service line is dialled once and the flag reset
     * to ON.
     */
    private int callFlag = FLAG_ON;

    private Button manualRegButton;

    private TextView forgotPwdView;

    EditText accountEdit;
    EditText passwordEdit;

    private String userId;
    /**
     * onBroadcastReceived saves this field, not the password box text, as the stored password.
     */
    String password;

    /**
     * Re-read from the intent at every exit, so its value never depends on initViews having run.
     */
    int entryMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kc_welcome_manual_login);

        initDefaultTitle();
        title.setText("登录");
        showBackButton();

        initViews();
    }

    @Override
    protected void finishActivity() {
        entryMode = getIntent().getIntExtra("ungointo_forgetPwd", 0);
        if (entryMode == 6) {
            finish();
        } else {
            returnToCaller();
        }
    }

    /**
     * 初始化布局
     */
    private void initViews() {
        Intent intent = getIntent();
        userId = intent.getStringExtra("userid");
        password = intent.getStringExtra("pwd");

        accountEdit = (EditText) findViewById(R.id.welcome_logon);
        passwordEdit = (EditText) findViewById(R.id.welcome_logon_pwd);

        // A missing extra yields null, which leaves the box empty.
        accountEdit.setText(userId);
        passwordEdit.setText(password);

        initEditText(accountEdit);
        initEditText(passwordEdit);

        // login
        loginButton = (Button) findViewById(R.id.welcome_manual_login_btn);
        loginButton.setOnClickListener(loginListener);
        // manual register
        entryMode = getIntent().getIntExtra("ungointo_forgetPwd", 0);
        // With no "phoneRegFlag" extra the default FLAG_ON means no call is placed.
        callFlag = intent.getIntExtra("phoneRegFlag", FLAG_ON);
        // The manual registration button appears only in mode 6; otherwise it keeps its layout
        // visibility.
        if (entryMode == 6) {
            manualRegButton = (Button) findViewById(R.id.welcome_manual_reg_btn);
            manualRegButton.setOnClickListener(registerListener);
            manualRegButton.setVisibility(View.VISIBLE);
        }
        forgotPwdView = (TextView) findViewById(R.id.goGetPwd);
        forgotPwdView.setText(Html.fromHtml("<u>忘记密码?</u>"));
        forgotPwdView.setOnClickListener(forgotPwdListener);
    }

    /**
     * 请求服务器登录
     */
    void requestLogin(String accountId, String accountPwd) {
        String imsi = KcUtil.getImsi(this);
        Bundle bundle = new Bundle();
        bundle.putString("action", "com.kc.logic.login");
        bundle.putString("account", accountId);
        // Only the MD5 hex of the password is sent, never the plain text.
        bundle.putString("pwd", Md5Utils.md5(accountPwd));
        bundle.putString("imsi", imsi);
        // These three come from preferences and may be empty if they were never stored.
        bundle.putString("v", PrefsStore.getPrefString(activityContext, "DfineV"));
        bundle.putString("brandid", PrefsStore.getPrefString(activityContext, "DfineBrandid"));
        bundle.putString("pv", PrefsStore.getPrefString(activityContext, "DfinePv"));
        // The signature is the MD5 of the account id followed by a fixed constant suffix.
        bundle.putString("sign", Md5Utils.md5(accountId + "SIGN_SALT_PLACEHOLDER"));
        startLoginService(bundle);
    }

    /**
     * 启动服务
     */
    private void startLoginService(Bundle bundle) {
        // Any earlier receiver is dropped before the receiver field is overwritten, so repeated
        // logins do not leave an unreachable registration behind.
        unregisterBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kc.logic.login");
        receiver = new KcBaseLibActivity.KcBroadcastReceiver();
        // The receiver is registered before the service starts, so the reply broadcast cannot
        // arrive before anyone is listening.
        registerReceiver(receiver, intentFilter);

        Intent intent = new Intent(this, CoreService.class);
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * login button listener
     */
    private View.OnClickListener loginListener = new LoginClickListener(this);

    /**
     * forgot password listener
     */
    private View.OnClickListener forgotPwdListener = new FindPasswordClickListener(LoginActivity.this);

    boolean enabled = true;

    /**
     * manual register button listener
     */
    private View.OnClickListener registerListener = new GoToManualRegisterListener(this);

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // A missing or malformed "msg" makes the JSONObject constructor throw, which lands in the
        // catch and reports the generic failure with what = 1.
        String jsonString = intent.getStringExtra("msg");
        Message msg = handler.obtainMessage();
        Bundle bundle = new Bundle();
        try {
            JSONObject jsonObj = new JSONObject(jsonString);
            // "0" is the only success value; any other result shows the server's "reason" text.
            if (jsonObj.getString("result").equals("0")) {
                String imsi = getSimSubscriberId();
                String phoneNumber = jsonObj.getString("mobile");
                String accountId = jsonObj.getString("kcid");
                //save kcid and password
                PrefsStore.putPrefString(activityContext, "PREFS_ID_OF_KC", accountId);
                PrefsStore.putPrefString(activityContext, "PREFS_PASSWORD_OF_KC", password);
                //save phone number imsi
                PrefsStore.putPrefString(activityContext, "PREFS_PHONE_NUMBER", phoneNumber);
                PrefsStore.putPrefString(activityContext, "PREFS_PHONE_IMSI", imsi);
                // "calltime" is optional: getString throws when the key is absent, and swallowing
                // that keeps the login successful.
                try {
                    PrefsStore.putPrefString(activityContext, "call_time", jsonObj.getString("calltime"));
                }catch (Exception e){
                }
                sendBroadcast(new Intent("com.zalteza.android.succeed_register"));
                bundle.putString("msg", "保存成功！您现在就可以拨打电话啦！");
                // what 0 means success and 1 means failure, the two cases handled in onMessage.
                msg.what = 0;

            } else {
                bundle.putString("msg", jsonObj.getString("reason"));
                msg.what = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            bundle.putString("msg", "登录失败，请稍后再试！");
            msg.what = 1;
        }
        msg.setData(bundle);
        handler.sendMessage(msg);
    }

    /**
     * handles login result messages
     */
    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
            case 0:
                hideProgressDialog();
                helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
                Intent entryIntent = new Intent(LoginActivity.this, NetPhoneMainTab.class);
                // CLEAR_TOP brings back an existing main tab and drops the activities above it
                // instead of stacking a new copy.
                entryIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(entryIntent);
                finish();
                // restart the app package
                ActivityManager am = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
                // Runs after the main tab is launched and this screen finishes, asking
                // ActivityManager to restart this app's package.
                am.restartPackage(getPackageName());
                break;
            case 1:
                hideProgressDialog();
                helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
                break;

            default:
                break;
        }
    }

    @Override
    protected void onPause() {

        super.onPause();
    }

    @Override
    protected void onResume() {
        String servicePhone = PrefsStore.getPrefString(activityContext, "service_phone");
        // A null or empty preference falls back to the number in resources.
        if (null == servicePhone || "".equals(servicePhone)) {
            servicePhone = getString(R.string.ap_kf_mobile);

        }
        if (callFlag == FLAG_OFF) {
            // ACTION_CALL dials straight away without a dialer prompt and needs the CALL_PHONE
            // permission.
            Intent customContactIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
                    + servicePhone));
            startActivity(customContactIntent);
            // Resetting the flag stops a later resume from dialling again.
            callFlag = FLAG_ON;
        }
        super.onResume();
    }

    /**
     * return to caller activity
     */
    private void returnToCaller() {
        // "AutoReg" and "ManualReg" are set by the two registration screens' onInitialized. Both
        // targets get nocmwap 0, and any other value simply finishes.
        if ("AutoReg".equals(getIntent().getStringExtra("old_goin"))) {
            Intent autoIntent = new Intent();
            autoIntent.putExtra("nocmwap", 0);
            autoIntent.setClass(this, AutoRegisterActivity.class);
            startActivity(autoIntent);
            finish();
        } else if ("ManualReg".equals(getIntent().getStringExtra("old_goin"))) {
            Intent manualRegisterIntent = new Intent();
            manualRegisterIntent.putExtra("nocmwap", 0);
            manualRegisterIntent.setClass(this, ManualRegisterActivity.class);
            startActivity(manualRegisterIntent);
            finish();
        } else {
            finish();
        }
    }
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            entryMode = getIntent().getIntExtra("ungointo_forgetPwd", 0);
            // Mode 6 skips returning to a registration screen.
            if (entryMode == 6) {
                finish();
            } else {
                returnToCaller();
            }
        }
        return super.onKeyDown(keyCode, event);
    }


}
