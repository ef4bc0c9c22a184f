/*
 * Lets the user change their password on a screen that reuses the login layout, turning on three
 * password fields, a forgot-password link and a submit button. UpdatePwdClickListener holds this
 * activity; startUpdatePwd registers a receiver for the update-password action and starts
 * CoreService. onBroadcastReceived parses the JSON reply, saves newPassword to preferences when
 * the result is "0", and posts code 0 or 1 to the handler. onMessage then clears all three fields
 * and shows a toast. newPassword is shared, package-visible state, and its value at the moment the
 * reply arrives is what gets saved.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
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
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.sildingscreen.LoginActivity;

import org.json.JSONObject;

public class KcUpdatePwdActivity extends KcBaseActivity {

    EditText oldPwdInput;
    EditText newPwdInput;
    EditText confirmPwdInput;
    private TextView forgotPwdLink;
    private TextView moreTitleView;
    private TextView moreInfoView;
    private Button submitButton;

    /**
     * This class never assigns it, so code calling startUpdatePwd must set it first, or an empty
     * string is what gets stored on success.
     */
    String newPassword = "";

    private View.OnClickListener submitListener = new UpdatePwdClickListener(
            this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kc_login);
        initDefaultTitle();
        title.setText("修改密码");
        showBackButton();
        // Each view used is set VISIBLE in initViews rather than relying on the layout's default
        // state.
        initViews();
    }

    private void initViews() {
        oldPwdInput = (EditText) findViewById(R.id.e_pwd);
        // The old-password field reuses the login password view and only changes its hint.
        oldPwdInput.setHint(R.string.hintoldpwd);
        oldPwdInput.setVisibility(View.VISIBLE);
        initEditText(oldPwdInput);

        newPwdInput = (EditText) findViewById(R.id.new_pwd);
        newPwdInput.setVisibility(View.VISIBLE);
        initEditText(newPwdInput);

        confirmPwdInput = (EditText) findViewById(R.id.new_pwd2);
        confirmPwdInput.setVisibility(View.VISIBLE);
        initEditText(confirmPwdInput);

        forgotPwdLink = (TextView) findViewById(R.id.login_tips);
        // The underline makes the text look like a link; the click goes to
        // FindPwdFromUpdateListener.
        forgotPwdLink.setText(Html.fromHtml("<u>忘记密码?</u>"));
        forgotPwdLink.setVisibility(View.VISIBLE);
        forgotPwdLink.setOnClickListener(new FindPwdFromUpdateListener(this));

        submitButton = (Button) findViewById(R.id.e_login);
        submitButton.setVisibility(View.VISIBLE);
        submitButton.setText("修改密码");
        submitButton.setOnClickListener(submitListener);

        moreTitleView = (TextView) findViewById(R.id.v_showmoretitle);
        moreInfoView = (TextView) findViewById(R.id.v_showmoreinfo);
        moreTitleView.setVisibility(View.VISIBLE);
        // Only tells the user the 6 to 16 character rule; this class does not check the length
        // itself.
        moreInfoView.setText("密码位数为6-16位，密码可以是任意字符组合。");
        moreInfoView.setVisibility(View.VISIBLE);
    }

    /**
     * 执行修改密码
     */
    void startUpdatePwd(Bundle kcParams) {
        // Must run before receiver is replaced, for the same reason as in the sign-in flow.
        unregisterBroadcast();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.updatepwd");
        receiver = new KcBroadcastReceiver();
        registerReceiver(receiver, filter);

        Intent intent = new Intent(this, CoreService.class);
        intent.putExtras(kcParams);
        startService(intent);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        String result = intent.getStringExtra("msg");
        Message msg = handler.obtainMessage();
        Bundle b = new Bundle();
        try {
            JSONObject json = new JSONObject(result);
            // The result is compared as text, so any value other than "0" takes the else branch
            // and shows the server's reason.
            if (json.getString("result").equals("0")) {
                // 如果密码修改成功，则保存新修改的密码
                PrefsStore.putPrefString(activityContext,
                        "PREFS_PASSWORD_OF_KC", newPassword);
                b.putString("msg", "密码修改成功！");
                msg.what = 0;
            } else {
                // A missing "reason" throws and falls to the generic failure text in the catch
                // block.
                b.putString("msg", json.getString("reason"));
                msg.what = 1;
            }
        } catch (Exception e) {
            e.printStackTrace();
            b.putString("msg", "密码修改失败，请稍候再试！");
            msg.what = 1;
        }
        // The Bundle is attached on every path, so onMessage can always read "msg".
        msg.setData(b);
        handler.sendMessage(msg);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // Codes 0 and 1 are handled the same way and differ only in their text; any other code is
        // ignored and leaves the progress dialog showing.
        switch (msg.what) {
        case 0:
        case 1:
            hideProgressDialog();
            // The fields are cleared after a failure as well, so the user must retype everything.
            oldPwdInput.setText("");
            newPwdInput.setText("");
            confirmPwdInput.setText("");
            helper.show(msg.getData().getString("msg"),
                    Toast.LENGTH_SHORT);
            break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        int code = event.getKeyCode();
        if (code == KeyEvent.KEYCODE_BACK) {
            // The extra defaults to true, so a launch without "old_goin" sends the back key to
            // LoginActivity instead of just closing.
            if (getIntent().getBooleanExtra("old_goin", true)) {
                Intent intent = new Intent();
                intent.setClass(this, LoginActivity.class);
                startActivity(intent);
                finish();
            } else {
                finish();
            }
        }
        // The base handler still runs after finish, and its return value is passed through.
        return super.onKeyDown(keyCode, event);
    }

}
