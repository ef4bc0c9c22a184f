/*
 * Rebinds the account to a new phone number in two server round trips through CoreService, reusing
 * the login layout. The submit button first sends a change_phone request built from the typed
 * phone, the MD5 of the typed password, and a signature over the stored id. When that request
 * succeeds, the verification code row appears and the submit button switches to
 * RebindClickListener. Each request swaps in a fresh broadcast receiver for its action. Replies
 * are parsed in onBroadcastReceived and posted to the handler, and onMessage then updates the
 * screen. A successful bind_new_phone reply stores newPhone, closes this screen, and broadcasts a
 * request to close the settings view.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.velnenex.tools.Md5Utils;

import org.json.JSONObject;

/**
 * 更换手机
 */
public class KcRebindActivity extends KcBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_login);
		initDefaultTitle();
		title.setText("绑定手机");
		showBackButton();
		initViews();
	}

	private void initViews() {
		originalPhoneView = (TextView) findViewById(R.id.titile);
		originalPhoneView.setVisibility(View.VISIBLE);
		String num = PrefsStore.getPrefString(activityContext,
				"PREFS_PHONE_NUMBER");
		originalPhoneView.setText("原绑定手机号：" + num);

		phoneEdit = (EditText) findViewById(R.id.e_acount);
		phoneEdit.setHint(R.string.hintbindphone);
		initEditText(phoneEdit);
		phoneEdit.setVisibility(View.VISIBLE);
		pwdEdit = (EditText) findViewById(R.id.e_pwd);
		pwdEdit.setHint(R.string.hintbindpwd);
		initEditText(pwdEdit);
		pwdEdit.setVisibility(View.VISIBLE);

		tipsTextView = (TextView) findViewById(R.id.login_tips);
		tipsTextView.setText(Html.fromHtml("<u>忘记密码?</u>"));
		tipsTextView.setVisibility(View.VISIBLE);
		// Tapping the underlined text opens password recovery through RebindFindPwdListener.
		tipsTextView.setOnClickListener(new RebindFindPwdListener(this));

		verifyLayout = (LinearLayout) findViewById(R.id.validate_code_layout);
		submitButton = (Button) findViewById(R.id.e_login);
		submitButton.setVisibility(View.VISIBLE);
		submitButton.setText("获取验证码");
		// The same listener class also drives the code button added later by showRebindControls.
		submitButton.setOnClickListener(new SendCodeListener(true));

		moreTitleView = (TextView) findViewById(R.id.v_showmoretitle);
		moreTitleView.setVisibility(View.VISIBLE);

		moreInfoView = (TextView) findViewById(R.id.v_showmoreinfo);
		moreInfoView.setVisibility(View.VISIBLE);
	}

	private class SendCodeListener implements View.OnClickListener {

		boolean isGetCode = true;

		public SendCodeListener(boolean getCode) {
			isGetCode = getCode;
		}

		@Override
		public void onClick(View v) {
			// Spaces are stripped before validation, so "138 0000" becomes "1380000" (length 7)
			// and passes the five-character minimum. newPhone is assigned only here, so it holds
			// the number from the last code request.
			newPhone = phoneEdit.getText().toString().replaceAll(" ", "");
			String pwd = pwdEdit.getText().toString();
			// Validation runs before showLoading, so the early returns never leave a progress
			// dialog open.
			if ((newPhone == null) || (newPhone.length() < 5)) {
				helper.show("请输入新手机号", Toast.LENGTH_SHORT);
				return;
			}
			if ((pwd == null) || (pwd.length() < 1)) {
				helper.show("请输入密码!", Toast.LENGTH_SHORT);
				return;
			}

			showLoading("正在提交获取请求,请稍候...");

			Bundle data = new Bundle();
			data.putString("action", "com.kc.logic.change_phone");

			String kcId = PrefsStore.getPrefString(activityContext,
					"PREFS_ID_OF_KC");
			// Only the MD5 of the typed password goes into the request; the signature is the MD5
			// of the stored id followed by a fixed string.
			String md5pwd = Md5Utils.md5(pwd);
			String sign = Md5Utils
					.md5(kcId + "SIGN_SALT_PLACEHOLDER");

			data.putString("kcid", kcId);
			data.putString("pwd", md5pwd);
			data.putString("new_phone", newPhone);
			data.putString("sign", sign);

			sendChangePhoneRequest(data);
		}
	}

	/**
	 * The old receiver is removed first so only one is live, and the new one is registered before
	 * the service starts, so the reply cannot arrive unheard.
	 */
	private void sendChangePhoneRequest(Bundle data) {
		unregisterBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.change_phone");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(data);
		startService(intent);
	}

	/**
	 * Same sequence as sendChangePhoneRequest, but it listens for the bind_new_phone action.
	 */
	void sendBindPhoneRequest(Bundle data) {
		unregisterBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.bind_new_phone");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(data);
		startService(intent);
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);

		String msg = intent.getStringExtra("msg");
		Message message = handler.obtainMessage();
		Bundle data = new Bundle();
		try {
			JSONObject json = new JSONObject(msg);
			String result = json.getString("result");
			if (result.equals("0")) {
				if (intent.getAction().equals("com.kc.logic.bind_new_phone")) {

					// Persists the number typed at the last code request, not necessarily what is
					// in the field now.
					PrefsStore.putPrefString(activityContext,
							"PREFS_PHONE_NUMBER", newPhone);
					// Updated here, before the handler message, so the label shows the new number
					// even though finish follows.
					originalPhoneView.setText("原绑定手机号：" + newPhone);
					data.putString("msg", "绑定成功，您现在可以拨打电话了！");
					data.putBoolean("bindsuc", true);
				} else if (intent.getAction().equals("com.kc.logic.change_phone")) {

					data.putString("msg", "获取成功，请稍后查看短信！");
					data.putBoolean("refresh", true);
				}
				message.what = 0;
			} else {
				data.putString("msg", json.getString("reason"));
				message.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (intent.getAction().equals("com.kc.logic.bind_new_phone")) {
				data.putString("msg", "绑定失败，请稍后再试！");
			} else if (intent.getAction().equals("com.kc.logic.change_phone")) {
				data.putString("msg", "获取失败，请稍后再试！");
			}
			message.what = 1;

		}
		message.setData(data);
		handler.sendMessage(message);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		switch (msg.what) {
		case 0: {
			hideProgressDialog();
			helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			if (msg.getData().getBoolean("refresh")) {
				showRebindControls();
				break;
			}
			if (msg.getData().getBoolean("bindsuc")) {
				finish();
				// The static flag and the broadcast are both set, so the settings screen can learn
				// about the bind either from the flag or from the broadcast.
				AppConfig.closeSettingView = true;
				Intent intent = new Intent();
				intent.setAction("com.sangcall.action.closesettingview");
				sendBroadcast(intent);
			}
			break;
		}
		case 1: {
			hideProgressDialog();
			helper.show(msg.getData().getString("msg"), Toast.LENGTH_SHORT);
			break;
		}
		}
	}

	/**
	 * Reveals the code row and points its button at a new code request; submit now runs the bind
	 * step.
	 */
	private void showRebindControls() {
		verifyLayout.setVisibility(View.VISIBLE);
		verifyEdit = (EditText) findViewById(R.id.validate_code_edit);
		verifyBtn = (Button) findViewById(R.id.validate_code_button);
		verifyBtn.setOnClickListener(new SendCodeListener(false));
		submitButton.setText("重新绑定");
		submitButton.setOnClickListener(submitListener);
	}

	/**
	 * Created during construction with this, so it exists before showRebindControls assigns it.
	 */
	private View.OnClickListener submitListener = new RebindClickListener(this);

	private EditText phoneEdit;
	private EditText pwdEdit;
	EditText verifyEdit;
	private TextView tipsTextView;
	private TextView originalPhoneView;
	private TextView moreInfoView;
	private TextView moreTitleView;
	private Button submitButton;
	private Button verifyBtn;
	private LinearLayout verifyLayout;
	private String newPhone = "";

	/**
	 * These hold 0 and 1, the same values onBroadcastReceived places in message.what.
	 */
	private final char resultOk = '\000';

	private final char resultFail = '\001';
}
