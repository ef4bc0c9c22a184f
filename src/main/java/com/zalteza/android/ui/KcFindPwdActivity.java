/*
 * Asks the server to text an account's password to the phone bound to it, reusing the login layout
 * with its fields relabelled. A tap on submit reaches getPwd with the request bundle, which
 * listens for the findpassword broadcast and hands the bundle to CoreService. The broadcast's JSON
 * reply is turned into a handler message, and onMessage closes the progress dialog and toasts the
 * text on the main thread. Back, whether from the key or the title, goes through finishActivity,
 * which uses entryMode to reopen the calling screen.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.sildingscreen.LoginActivity;

import org.json.JSONObject;

/**
 * 找回密码: the server sends the account's password by SMS to the bound phone. Back returns to
 * the screen that opened it (extra ungointo_forgetPwd: 0/5 login, 2 re-bind, 3 settings,
 * 4 change password).
 */
public class KcFindPwdActivity extends KcBaseActivity {

    EditText phoneEdit;
    private Button submitButton;
    private TextView moreTitleView;
    private TextView moreInfoView;
    /**
     * Stays 0 when the extra is absent, so a plain start returns to LoginActivity on back.
     */
    private int entryMode = 0;

    private View.OnClickListener submitListener = new FindPwdSubmitListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        entryMode = getIntent().getIntExtra("ungointo_forgetPwd", 0);
        // The login layout serves here; initViews shows and relabels only the views this screen
        // needs.
        setContentView(R.layout.kc_login);
        initDefaultTitle();
        title.setText("找回密码");
        showBackButton();
        initViews();
    }

    private void initViews() {
        phoneEdit = (EditText) findViewById(R.id.e_acount);
        phoneEdit.setHint("请输入绑定的手机号");
        phoneEdit.setVisibility(View.VISIBLE);
        initEditText(phoneEdit);

        submitButton = (Button) findViewById(R.id.e_login);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("取回密码");
        submitButton.setOnClickListener(submitListener);

        moreTitleView = (TextView) findViewById(R.id.v_showmoretitle);
        moreInfoView = (TextView) findViewById(R.id.v_showmoreinfo);
        moreTitleView.setVisibility(View.VISIBLE);
        moreInfoView.setText("输入注册时绑定的手机号，密码将通过短信发送到该手机。");
        moreInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * 提交取回密码请求
     */
    void getPwd(Bundle kcParams) {
        // Runs before a new receiver is stored in the shared receiver field, so a second submit
        // does not leave the earlier receiver registered.
        unregisterBroadcast();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.findpassword");
        receiver = new KcBroadcastReceiver();
        registerReceiver(receiver, filter);

        Intent intent = new Intent(this, CoreService.class);
        intent.putExtras(kcParams);
        startService(intent);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // The reply is a JSON string in the msg extra; result "0" means the SMS was sent.
        String result = intent.getStringExtra("msg");
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        try {
            JSONObject json = new JSONObject(result);
            String reason = json.optString("reason", "");
            // A missing result key throws here, and the catch below reports it as a failure.
            if (json.getString("result").equals("0")) {
                // The server's reason is shown when it gave one; otherwise a fixed success text is
                // used.
                b.putString("msg", reason.length() > 0 ? reason : "密码已通过短信发送，请注意查收！");
                msg.what = 0;
            } else {
                b.putString("msg", reason);
                msg.what = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            b.putString("msg", "取回密码失败，请稍后再试！");
            msg.what = 1;
        }
        msg.setData(b);
        handler.sendMessage(msg);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
        // Both outcomes are handled the same way: the dialog closes and the text is shown for a
        // long toast; only the what code differs.
        case 0:
        case 1:
            hideProgressDialog();
            helper.show(msg.getData().getString("msg"), Toast.LENGTH_LONG);
            break;
        }
    }

    /**
     * Returns to the screen that opened this one; those screens closed themselves on the way here.
     */
    @Override
    protected void finishActivity() {
        Intent intent = new Intent();
        // Modes 0 and 5 reopen login (5 with the extras the login prompt uses), 2 reopens re-bind,
        // and 4 reopens change password. Mode 3 and any other value start nothing and only close
        // this screen.
        switch (entryMode) {
        case 0:
            intent.setClass(this, LoginActivity.class);
            startActivity(intent);
            break;
        case 5:
            // Login as the login prompt opened it.
            intent.setClass(this, LoginActivity.class);
            intent.putExtra("ungointo_forgetPwd", 6);
            intent.putExtra("ungointo", true);
            intent.putExtra("old_goin", false);
            startActivity(intent);
            break;
        case 2:
            intent.setClass(this, KcRebindActivity.class);
            startActivity(intent);
            break;
        case 4:
            // Change password as the settings screen opened it.
            intent.setClass(this, KcUpdatePwdActivity.class);
            intent.putExtra("old_goin", false);
            startActivity(intent);
            break;
        default:
            break;
        }
        // Runs in every mode, so this screen never stays below the one it reopened.
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back so the system's default close is skipped and the calling screen is
        // reopened first.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
