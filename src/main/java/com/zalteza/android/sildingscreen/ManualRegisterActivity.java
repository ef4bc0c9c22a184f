/*
 * Runs the phone-number registration screen. initViews prefills the device number and wires the
 * register, voice and try-it listeners. It also registers closeReceiver for the close action.
 * startRegisterService listens for "com.kc.logic.register" and hands the request to CoreService.
 * When that broadcast arrives, onBroadcastReceived starts watching both the SMS content provider
 * and incoming SMS broadcasts through CountdownResetHandler instances, which drop those watchers
 * on code 11 or 12. onMessage shows alert, failure, success and old-user dialogs. Code 101 ticks a
 * per-second countdown on the progress dialog.
 */
package com.zalteza.android.sildingscreen;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.velnenex.tools.DeviceInfoUtils;
import com.velnenex.tools.SMSBroadcastTool;
import com.velnenex.tools.SmsObserver;

public class ManualRegisterActivity extends KcBaseActivity {
    /**
     * Codes 1 to 4 are handled in onMessage; 101 is the countdown tick, and 11 and 12 belong to
     * CountdownResetHandler.
     */
    private final int MSG_SHOW_ALERT = 1;
    static final int MSG_REGISTER_FAIL = 2;
    static final int MSG_REGISTER_SUCCESS = 3;
    static final int MSG_CHECK_OLD_USER = 4;
    /**
     * Shown by MSG_SHOW_ALERT, so it must be set before that code is posted.
     */
    private String alertMessage = null;
    private Button registerButton;
    EditText phoneNumberEdit;
    private Button voiceRegisterButton;
    private TextView tryIntoView;
    /**
     * The observer, receiver and resolver are set together in onBroadcastReceived and cleared by
     * CountdownResetHandler or onDestroy. Because contentResolver is only assigned alongside
     * smsObserver, it is non-null whenever the observer is.
     */
    private SmsObserver smsObserver;
    private SMSBroadcastTool smsReceiver;
    private ContentResolver contentResolver;
    /**
     * Defaults to 1 when the "nocmwap" extra is absent, making back a plain finish; callers that
     * pass 0 get the main-tab route instead.
     */
    private int noCmWapFlag = 1;
    /**
     * Lowered by each 101 tick but never below 1, and reset to 30 by the back key.
     */
    int countdown = 30;
    private int entryMode = 0;

    Long lastTimestamp;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        entryMode = getIntent().getIntExtra("ungointo_forgetPwd", 0);
        setContentView(R.layout.kc_welcome_manual_register);

        initDefaultTitle();
        title.setText("领取话费并注册");

        if (entryMode == 6) {

        } else {
            showRightText();
            rightText.setText("登录");
        }
        showBackButton();
        initViews();
    }

    /**
     * 初始布局
     */
    private void initViews() {
        phoneNumberEdit = (EditText) findViewById(R.id.welcome_manual_number_etv);
        String localNumber = DeviceInfoUtils.getPhoneNumber(activityContext);
        if (localNumber != null) {
            // "0000000000" is treated as an unknown number and leaves the box blank.
            phoneNumberEdit.setText(localNumber.equals("0000000000") ? "" : localNumber);
        }
        initEditText(phoneNumberEdit);
        noCmWapFlag = getIntent().getIntExtra("nocmwap", 1);
        registerButton = (Button) findViewById(R.id.welcome_manual_register_btn);
        registerButton.setVisibility(View.VISIBLE);
        registerButton.setOnClickListener(registerListener);
        voiceRegisterButton = (Button) findViewById(R.id.voice_register_btn);
        voiceRegisterButton.setVisibility(View.VISIBLE);
        voiceRegisterButton.setOnClickListener(voiceRegisterListener);
        // Unregistered in onDestroy, which also nulls the field so it is never unregistered twice.
        registerReceiver(closeReceiver, new IntentFilter("com.close.register_activity_new_regiser"));
        tryIntoView = (TextView) findViewById(R.id.goTryInto);
        tryIntoView.setText(Html.fromHtml("<u>直接体验</u>"));
        tryIntoView.setOnClickListener(tryIntoListener);
        // Mode 6 hides the try-it link as well as the login text.
        if (entryMode == 6) {
            tryIntoView.setVisibility(View.GONE);
        }

    }

    @Override
    /**
     * 结束当前页面
     */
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
    protected void onInitialized() {
        // Tags the login screen with "ManualReg" so its back key reopens this screen with nocmwap
        // 0.
        Intent manualLoginIntent = new Intent(activityContext, LoginActivity.class);
        manualLoginIntent.putExtra("old_goin", "ManualReg");
        startActivity(manualLoginIntent);
        finish();
    }

    /**
     * 注册手机号
     */
    private View.OnClickListener registerListener = new RegisterClickListener(this);

    BroadcastReceiver closeReceiver = new FinishActivityReceiver(ManualRegisterActivity.this);

    /**
     * Codes 11 and 12 share one cleanup; every other code is ignored. The try block absorbs
     * unregisterReceiver's IllegalArgumentException for a receiver that is not registered. Nulling
     * the fields afterwards makes onDestroy skip them.
     */
    public class CountdownResetHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 12:
                case 11:
                    try {
                        if (smsReceiver != null) {
                            unregisterReceiver(smsReceiver);
                        }
                        smsReceiver = null;
                        if (smsObserver != null) {
                            contentResolver.unregisterContentObserver(smsObserver);
                        }
                        smsObserver = null;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        }
    }
    /**
     * The positive button offers another attempt and the negative button goes straight to the app.
     */
    public void showRegisterFailDialog(String msg) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(R.string.welcome_main_registerfailure_title);
        builder.setMessage(msg);
        builder.setPositiveButton("重新领取", new CloseDialogListener(ManualRegisterActivity.this));
        builder.setNegativeButton("开始体验", new GoToMainTabDialogListener(ManualRegisterActivity.this));
        builder.show();
    }
    public void showRegisterSuccessDialog(String msg) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(R.string.welcome_main_registersucc_title);
        builder.setMessage(msg);
        builder.setPositiveButton(R.string.welcome_main_registersucc_gologin,
                new PositiveGoToMainListener());
        builder.setOnCancelListener(new CancelGoToMainListener());
        builder.show();
    }

    /**
     * 启动注册服务
     */
    void startRegisterService(Bundle bundle) {
        // Same pattern as the login request: drop the old receiver, register for the reply action,
        // then start CoreService.
        unregisterBroadcast();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kc.logic.register");
        receiver = new KcBaseLibActivity.KcBroadcastReceiver();
        registerReceiver(receiver, intentFilter);

        Intent intent = new Intent(this, CoreService.class);
        intent.putExtras(bundle);
        startService(intent);
    }

    public void startRegisterThread() {
        // NetworkWaitRunnable runs on a plain new thread, off the main thread.
        new Thread(new NetworkWaitRunnable(this)).start();
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // listen for the registration SMS via content observer and broadcast
        smsObserver = SmsObserver.getInstance(activityContext, new CountdownResetHandler());
        contentResolver = getContentResolver();
        contentResolver.registerContentObserver(Uri.parse("content://sms"), true, smsObserver);
        IntentFilter filter = new IntentFilter("android.provider.Telephony.SMS_RECEIVED");
        // Maximum priority places this receiver as early as possible in the ordered SMS_RECEIVED
        // broadcast.
        filter.setPriority(Integer.MAX_VALUE);
        smsReceiver = new SMSBroadcastTool(new CountdownResetHandler());
        registerReceiver(smsReceiver, filter);
    }

    /**
     * 消息分发
     */
    @Override
    protected void onMessage(Message msg) {
        AlertDialog.Builder builder;
        Bundle bundle;
        super.onMessage(msg);
        switch (msg.what) {
            case MSG_SHOW_ALERT:
                builder = new AlertDialog.Builder(activityContext);
                builder.setTitle(R.string.lb_alter);
                builder.setMessage(alertMessage);
                builder.setPositiveButton("确定", new DismissDialogListener(this));
                builder.show();
                break;
            case MSG_REGISTER_FAIL:
                bundle = msg.getData();
                hideProgressDialog();
                showRegisterFailDialog(bundle.getString("msg"));
                break;
            case MSG_REGISTER_SUCCESS:
                bundle = msg.getData();
                hideProgressDialog();
                showRegisterSuccessDialog(bundle.getString("msg"));
                break;
            case MSG_CHECK_OLD_USER:
                hideProgressDialog();
                showSuccessOrOldUserDialog();
                break;
            case 101:
                // The tick keeps re-posting itself every 1000 ms while progressDialog exists. For
                // example, 30 shows "(29)", then "(28)", and so on down to "(1)", which then
                // repeats until the dialog is gone.
                if (countdown > 1) {
                    countdown--;
                }
                if (progressDialog != null) {
                    progressDialog.setMessage("注册领取中，请稍候 ..." + "(" + countdown + ")");
                    handler.sendEmptyMessageDelayed(101, 1000);
                }
                break;
            default:
                break;
        }

    }

    public void showSuccessOrOldUserDialog() {
        // Saved credentials plus a non-blank status shows that status. Credentials alone show the
        // old-user text. Without credentials nothing is shown.
        if (PrefsStore.hasCredentials(activityContext) && null != AppConfig.currentStatus
                && AppConfig.currentStatus.trim().length() > 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
            builder.setTitle(R.string.welcome_main_registersucc_title);
            builder.setMessage(AppConfig.currentStatus);
            builder.setPositiveButton(R.string.welcome_main_registersucc_gologin,
                    new PositiveGoToMainListener());
            builder.setOnCancelListener(new CancelGoToMainListener());
            builder.show();
        } else if (PrefsStore.hasCredentials(activityContext)) {
            showRegisterSuccessDialog(getResources().getString(R.string.welcome_main_olduser));
        }
    }

    private class PositiveGoToMainListener implements DialogInterface.OnClickListener {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            try {
                Intent normalMain = new Intent();
                normalMain.setClass(activityContext, NetPhoneMainTab.class);
                startActivity(normalMain);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    private class CancelGoToMainListener implements DialogInterface.OnCancelListener {

        @Override
        public void onCancel(DialogInterface dialog) {
            try {
                Intent normalMain = new Intent();
                normalMain.setClass(activityContext, NetPhoneMainTab.class);
                startActivity(normalMain);
                finish();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * Puts the text under "msg", the key onMessage reads for the failure and success codes.
     */
    void sendMessageWithText( int what,String msgStr){
        Message msg = handler.obtainMessage();
        msg.what = what;
        Bundle b = new Bundle();
        b.putString("msg", msgStr);
        msg.setData(b);
        handler.sendMessage(msg);
    }

    /**
     * 直接开始体验
     */
    private View.OnClickListener tryIntoListener = new GoToMainTabListener(this);
    boolean enabled = true;

    /**
     * voice register
     */
    View.OnClickListener voiceRegisterListener = new GoToLoginListener(this);

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        try {
            if (null != closeReceiver) {
                unregisterReceiver(closeReceiver);
                closeReceiver = null;
            }
            if (smsReceiver != null) {
                unregisterReceiver(smsReceiver);
            }
            smsReceiver = null;
            if (smsObserver != null) {
                contentResolver.unregisterContentObserver(smsObserver);
            }
            smsObserver = null;
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            hideProgressDialog();
            // The countdown is reset so the next attempt starts again from 30.
            countdown = 30;
            // A flag of 1, the default when the extra is missing, only finishes and ignores the
            // entry mode.
            if (noCmWapFlag == 1) {
                finish();
            } else if (entryMode == 6) {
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
}
