/*
 * Runs the one-tap registration screen. onCreate asks SMSCenter for the phone number and attaches
 * RegisterButtonListener to the button. That listener starts a 30-second countdown and then either
 * a number-based or an SMS-based registration, storing the timer and registrar in this class's
 * package-visible fields. Results come back as handler messages to onMessage. Success shows a
 * dialog whose button or cancel opens NetPhoneMainTab; failure hands off to ManualRegisterActivity
 * with a toast. An entry mode of 6, read from the "ungointo_forgetPwd" extra, hides the login text
 * and makes every exit a plain finish instead of opening the main tab.
 */
package com.zalteza.android.sildingscreen;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.velnenex.business.SMSCenter;

/**
 * 一键手机号，手机卡注册
 */
public class AutoRegisterActivity extends KcBaseActivity {

    /**
     * Codes matched in onMessage; FAIL and FAIL_RETRY share one branch, so both end in manual
     * registration.
     */
    static final int MSG_REGISTER_FAIL = 152;
    private final int MSG_REGISTER_SUCCESS = 153;
    static final int MSG_REGISTER_SUCCESS_DEFAULT = 154;
    static final int MSG_REGISTER_FAIL_RETRY = 155;

    private Button registerButton;
    /**
     * Starts at 30, matching the 30000 ms timer that RegisterButtonListener creates.
     */
    int countdownSeconds = 30;
    /**
     * These three stay null until the button is tapped, and only one of the two registrars is ever
     * set per tap, so onDestroy null-checks each before stopping it.
     */
    CountDownTimer countDownTimer;
    com.velnenex.business.RegisterRequest phoneRegistrar;
    com.velnenex.business.SmsRegister smsSender;

    private int entryMode = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read once here; later exit paths compare against 6 without re-reading the intent.
        entryMode = getIntent().getIntExtra("ungointo_forgetPwd", 0);
        setContentView(R.layout.kc_welcome_apn_register);
        // fetch phone number
        SMSCenter.getInstance(activityContext).fetchPhoneNumber();
        initTitle("领取话费并注册");
        // In mode 6 the right-hand "login" text is left hidden.
        if (entryMode == 6) {
        } else {
            showRightText();
            rightText.setText("登录");
        }

        registerButton = (Button) findViewById(R.id.welcome_apn_register_btn);
        registerButton.setOnClickListener(registerClickListener);

    }

    @Override
    protected void finishActivity() {
        if (entryMode == 6) {
            finish();
        } else {
            Intent intent = new Intent();
            intent.setClass(activityContext, NetPhoneMainTab.class);
            startActivity(intent);
            finish();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The handler is set up on every start, so messages posted by the registration flow reach
        // onMessage.
        initHandler(this);
    }

    /**
     * one-click register button listener
     */
    private View.OnClickListener registerClickListener = new RegisterButtonListener(this);

    @Override
    protected void onInitialized() {
        // Tags the login screen with "AutoReg" so that LoginActivity's back handling reopens this
        // screen.
        Intent manualLoginIntent = new Intent(activityContext, LoginActivity.class);
        manualLoginIntent.putExtra("old_goin", "AutoReg");
        startActivity(manualLoginIntent);
        finish();
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        Intent manualRegisterIntent;
        AlertDialog.Builder builder;
        Bundle bundle;
        switch (msg.what) {
            case MSG_REGISTER_SUCCESS:
                // The success text travels in the bundle under "msg".
                bundle = msg.getData();
                hideProgressDialog();
                builder = new AlertDialog.Builder(activityContext);
                builder.setTitle(R.string.welcome_main_registersucc_title);
                builder.setMessage(bundle.getString("msg"));
                builder.setPositiveButton(
                        R.string.welcome_main_registersucc_gologin, new PositiveGoToMainListener());
                builder.setOnCancelListener(new CancelGoToMainListener());
                builder.show();
                break;
            case MSG_REGISTER_SUCCESS_DEFAULT:
                hideProgressDialog();
                builder = new AlertDialog.Builder(activityContext);
                builder.setTitle(R.string.welcome_main_registersucc_title);
                // The default success variant has no text of its own and shows
                // AppConfig.currentStatus instead.
                builder.setMessage(AppConfig.currentStatus);
                builder.setPositiveButton(
                        R.string.welcome_main_registersucc_gologin, new PositiveGoToMainListener());
                builder.setOnCancelListener(new CancelGoToMainListener());
                builder.show();
                break;
            case MSG_REGISTER_FAIL:
            case MSG_REGISTER_FAIL_RETRY:
                hideProgressDialog();
                manualRegisterIntent = new Intent();
                // nocmwap 0 makes the manual screen's back key open the main tab instead of only
                // finishing.
                manualRegisterIntent.putExtra("nocmwap", 0);
                manualRegisterIntent.setClass(activityContext, ManualRegisterActivity.class);
                startActivity(manualRegisterIntent);
                // msg.obj, when present, must be a String, or the cast fails; when null, the stock
                // failure text is shown.
                String registerError = msg.obj == null ? getString(R.string.welcome_main_autoregisterfailure_toast)
                        : (String) msg.obj;
                Toast.makeText(activityContext, registerError, Toast.LENGTH_LONG).show();
                finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // The progress dialog is dismissed first, so it does not outlive the window.
        hideProgressDialog();
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        if (smsSender != null) {
            smsSender.stop();
        }
        if (phoneRegistrar != null) {
            phoneRegistrar.stop();
        }
        super.onDestroy();
    }




    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hideProgressDialog();
            // After finishing, the key is still passed to super, so base-class back handling also
            // runs.
            if (entryMode == 6) {
                finish();
            } else {
                Intent entryIntent = new Intent(activityContext, NetPhoneMainTab.class);
                entryIntent.putExtra("isNormalFlow", false);
                startActivity(entryIntent);
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Positive button and cancel both lead to the same place, so dismissing the success dialog
     * with back still reaches the main tab.
     */
    private class PositiveGoToMainListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            Intent normalMain = new Intent();
            normalMain.setClass(activityContext, NetPhoneMainTab.class);
            startActivity(normalMain);
            finish();
        }

    }

    private class CancelGoToMainListener implements DialogInterface.OnCancelListener {
        @Override
        public void onCancel(DialogInterface dialog) {
            Intent normalMain = new Intent();
            normalMain.setClass(activityContext, NetPhoneMainTab.class);
            startActivity(normalMain);
            finish();
        }
    }
}
