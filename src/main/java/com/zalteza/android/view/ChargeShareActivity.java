/*
 * Screen for sending part of the account's call balance to another registered user. Every request
 * follows one path: build a Bundle with an action name, stored credentials and an MD5 signature,
 * swap the activity's single broadcast receiver for one filtering that action, and start
 * CoreService with the bundle. The requests are the balance lookup on creation, the SMS code and
 * the share. CoreService's reply arrives in onBroadcastReceived as JSON under "msg", and UI
 * changes go back through handler messages handled in onMessage. The two click listeners call
 * requestSmsCode and shareCharge.
 */
package com.zalteza.android.view;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.velnenex.tools.Md5Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class ChargeShareActivity extends KcBaseActivity {

	private TextView balanceView ;

	EditText friendPhoneInput;

	EditText chargeValueInput;

	private Button chargeShareButton;

	EditText verificationCodeInput;

	private Button getCodeButton;

	private TextView countdownView;

	EditText shareWordInput;

	/**
	 * Seconds left before another code may be requested; set to 120 on a successful code reply and
	 * decremented once per MSG_COUNTDOWN tick.
	 */
	private int countdownSeconds;

	private TextView shareRuleView;

	private String shareRuleText = "1、分享对象必须是已注册用户,且不能自己分享给自己\n"
			+ "2、分享只能填写对方的手机号,注意此手机号是账号绑定的手机号\n"
			+ "3、分享金额必须是大于1元的整数\n"
			+ "4、分享金额填入分享祝福语,可以在分享的时候给好友发送祝福短信\n"
			+ "5、分享操作需要短信验证码";

	/**
	 * Handler message ids dispatched in onMessage; each must stay distinct.
	 */
	private final int MSG_BALANCE = 1;
	private final int MSG_COUNTDOWN = 2;
	private final int MSG_CLEAR_INPUT = 3;

	int minCharge = 1;

	private final String KEY_BALANCE_INFO = "balanceInfo";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.charge_share_activity);
		initTitle("话费分享");
		showBackButton();
		balanceView=(TextView)findViewById(R.id.balance_information);
		friendPhoneInput = (EditText)findViewById(R.id.friend_phone_number);
		chargeValueInput = (EditText)findViewById(R.id.charge_share_value);
		chargeShareButton= (Button)findViewById(R.id.charge_share_button);
		getCodeButton=(Button)findViewById(R.id.get_code);
		verificationCodeInput=(EditText)findViewById(R.id.vcode);
		shareWordInput = (EditText)findViewById(R.id.share_word);
		countdownView=(TextView)findViewById(R.id.countdown_textView);
		shareRuleView=(TextView)findViewById(R.id.share_charge_rule);
		shareRuleView.setText(shareRuleText);
		loadBalance();
		getCodeButton.setOnClickListener(new ShareClickListener(this));
		chargeShareButton.setOnClickListener(new ChargeShareVerifyListener(this));

	}

	@Override
	protected void onMessage(Message msg){
		super.onMessage(msg);
		int msgId = msg.what;
		Bundle bundle = msg.getData();
		switch(msgId){
		case MSG_BALANCE:
			String balanceInfo = bundle.getString("balanceInfo");
			balanceView.setText(balanceInfo);
			break;
		case MSG_COUNTDOWN:
			// Each tick shows the current count, queues the next tick one second later, then
			// decrements; starting at 120 the label runs from 120s down to 1s, and the tick after
			// 1 re-enables the button.
			if(countdownSeconds >0) {
				getCodeButton.setClickable(false);
				getCodeButton.setTextColor(getResources().getColor(R.color.TextColor_New));
				countdownView.setText("("+countdownSeconds+"s后可再次获取!)");
				Message countdownMsg = handler.obtainMessage();
				countdownMsg.what = MSG_COUNTDOWN;
				handler.sendMessageDelayed(countdownMsg, 1000);
				countdownSeconds --;
			}
			else {
				getCodeButton.setClickable(true);
				getCodeButton.setTextColor(getResources().getColor(R.color.Black));
				countdownView.setText("(点击再次获取验证码!)");
			}
			break;
		case MSG_CLEAR_INPUT:
			// Clears only the amount and verification code fields; the friend's phone and greeting
			// are left as typed.
			chargeValueInput.setText("");
			verificationCodeInput.setText("");
			break;
		}	
	}

	/**
	 * 查询话费余额
	 */
	private void loadBalance(){
		showLoading("正在查询中，请稍候...");
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.search_balance");

		// pwd is the MD5 of the stored password and sign the MD5 of the id followed by a fixed
		// key; the same pair appears in the rebind request.
		String id = PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
		String pass = PrefsStore.getPrefString(activityContext, "PREFS_PASSWORD_OF_KC");
		String pwd = Md5Utils.md5(pass);
		String sign = Md5Utils.md5(id + "app_sign_key@company.example");

		bundle.putString("kcid", id);
		bundle.putString("pwd", pwd);
		bundle.putString("sign", sign);

		// Only one receiver is kept in the inherited field and the previous one is unregistered
		// first, so after this only search_balance replies are delivered here and a reply for an
		// earlier, still pending action is not seen.
		unregisterBroadcast();
		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("com.kc.logic.search_balance");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, broadcastFilter);

		Intent intent = new Intent(ChargeShareActivity.this, CoreService.class);
		intent.putExtras(bundle);
		startService(intent);
	}

	/**
	 * 请求验证码
	 */
	public void requestSmsCode(int remark){
		showLoading("正在请求验证码，请稍候...");
		String uid = PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
		String phoneNumber = PrefsStore.getPrefString(activityContext, "PREFS_PHONE_NUMBER");
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.get_sms_code");
		bundle.putString("v", PrefsStore.getPrefString(activityContext, "DfineV"));

		bundle.putString("pv", PrefsStore.getPrefString(activityContext, "DfinePv"));
		bundle.putString("uid", uid);
		bundle.putString("target", phoneNumber);
		bundle.putString("service_type", "shareMoney");

		// Unlike the balance signature, this one appends the bound phone number after the fixed
		// key, and the code goes to that same stored number rather than to a typed one.
		bundle.putString("sign", Md5Utils.md5(uid+"app_sign_key@company.example"+phoneNumber));

		// remark is an int passed by the caller and sent as its decimal string.
		bundle.putString("remark", remark + "");

		bundle.putString("brandid", PrefsStore.getPrefString(activityContext, "DfineBrandid"));
		unregisterBroadcast();

		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("com.get_sms_code");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, broadcastFilter);

		Intent intent = new Intent(ChargeShareActivity.this, CoreService.class);
		intent.putExtras(bundle);
		startService(intent);
	}


	/** 分享话费核心方法
	 */
	public void shareCharge(String friendPhone,String balance, String vcode,String remark) {
		showLoading("正在分享话费，请稍候...");
		String kcid = PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
		String bid = PrefsStore.getPrefString(activityContext, "DfineBrandid");

		// The signature covers sender id, recipient phone and amount in that order, so the amount
		// string passed in must be exactly what is sent as balance.
		String sign = Md5Utils.md5(kcid + "app_sign_key@company.example"+friendPhone+balance);
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.share_charge");

		bundle.putString("uid", kcid);
		bundle.putString("to", friendPhone);
		bundle.putString("bid", bid);
		bundle.putString("balance", balance);
		bundle.putString("v", PrefsStore.getPrefString(activityContext, "DfineV"));

		bundle.putString("vcode", vcode);
		bundle.putString("remark", remark);
		bundle.putString("sign", sign);
		unregisterBroadcast();

		IntentFilter broadcastFilter = new IntentFilter();
		broadcastFilter.addAction("com.share_charge");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, broadcastFilter);

		Intent intent = new Intent(ChargeShareActivity.this, CoreService.class);
		intent.putExtras(bundle);
		startService(intent);
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		final String action = intent.getAction();

		final String msg = intent.getStringExtra("msg");
		try {
			// Each branch hides the loading dialog before parsing, so it is dismissed even when
			// the JSON is malformed and the catch shows the busy toast.
			if ("com.kc.logic.search_balance".equals(action)) {
				hideProgressDialog();
				JSONObject obj = new JSONObject(msg);
				int result = obj.getInt("result");
				String msgInfo = "";
				switch (result) {
				case 0:
					String basicBalanceInfo = obj.getString("basicbalance");
					try {
						// Amounts arrive in cents as strings: "1234" parses and divides to 12.34.
						// If parsing fails, the fallback instead inserts a decimal point before
						// the last two characters.
						basicBalanceInfo = String.valueOf(Double.parseDouble(basicBalanceInfo)/100);
					}catch (Exception e) {
						basicBalanceInfo = basicBalanceInfo.substring(0,basicBalanceInfo.length()-2) + "." +basicBalanceInfo.substring(basicBalanceInfo.length()-2);
					}
					String giftBalanceInfo = obj.getString("giftbalance");
					try {
						giftBalanceInfo = String.valueOf(Double.parseDouble(giftBalanceInfo)/100);
					}catch (Exception e) {
						giftBalanceInfo = giftBalanceInfo.substring(0,giftBalanceInfo.length()-2) + "." +giftBalanceInfo.substring(giftBalanceInfo.length()-2);
					}
					// Only result 0 fills msgInfo; any other result sends an empty string, which
					// blanks the balance text.
					msgInfo="您的基本账户余额："+basicBalanceInfo+"元,\n赠送账户余额："+giftBalanceInfo+"元.";
					break;
				}
				Message balanceMsg = handler.obtainMessage();
				balanceMsg.what = MSG_BALANCE;
				Bundle bundle = new Bundle();
				bundle.putString("balanceInfo", msgInfo);
				balanceMsg.setData(bundle);
				handler.sendMessage(balanceMsg);
			}
			else if ("com.get_sms_code".equals(action)) {
				hideProgressDialog();
				JSONObject obj = new JSONObject(msg);
				// Here result is read as a string and converted, while the balance reply reads it
				// with getInt.
				int result = Integer.valueOf(obj.getString("result"));
				switch(result){
				case 0:
					Toast.makeText(activityContext, "验证码已通过短信下发至您手机!", Toast.LENGTH_LONG).show();
					// The countdown, and with it the disabled button, starts only on success; a
					// failed request leaves the button as it was.
					countdownSeconds=120;
					handler.sendEmptyMessage(MSG_COUNTDOWN);
					break;
				default:
					String reason = obj.getString("reason");
					Toast.makeText(activityContext, "请求验证码失败,失败原因："+reason, Toast.LENGTH_LONG).show();
					break;
				}

			}
			else if ("com.share_charge".equals(action)) {
				hideProgressDialog();
				JSONObject obj = new JSONObject(msg);
				int result = Integer.valueOf(obj.getString("result"));
				switch(result){
				case 0:
					// Both outcomes show two buttons wired to the same retry and close listeners;
					// only the message and the button labels differ.
					showDialog("分享结果", "分享成功,请稍后查询话费信息!", "继续分享", "完成分享", new ChargeShareRetryListener(this), new CloseDialogListener(this));
					break;
				default:
					String reason = obj.getString("reason");					
					showDialog("分享结果", "分享失败,失败原因："+reason, "重新分享", "退出分享", new ChargeShareRetryListener(this), new CloseDialogListener(this));
					break;
				}		
			}
		} catch (JSONException e) {
			e.printStackTrace();
			Toast.makeText(activityContext, "服务器繁忙，请稍后再试！", Toast.LENGTH_LONG).show();
		}
	}
}
