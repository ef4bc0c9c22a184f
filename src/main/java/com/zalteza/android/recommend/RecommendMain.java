/*
 * Confirms and sends referral invitations to a list of phone numbers. onCreate parses the
 * "phoneList" extra into PhoneEntry objects and shows the SMS text. sendSms sends one SMS per
 * entry, and requestInvitation reports the targets to the server. Results are posted as handler
 * messages, which onMessage turns into a loading dialog or an alert. The SMS-sent receiver is
 * registered in onResume and unregistered at most once, in onDestroy.
 */
package com.zalteza.android.recommend;

import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Proxy;
import android.os.Bundle;
import android.os.Message;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.HttpFetcher;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.NetworkUtils;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RecommendMain extends KcBaseActivity {

	private Button sendButton;
	private TextView pointText;
	private TextView smsContentView;

	/**
	 * SUCCESS and FAILURE come from the server result, and SENDING shows progress. MSG_DONE is
	 * package-private, so other classes in the package can post it.
	 */
	private final int MSG_SUCCESS = 1;
	private final int MSG_FAILURE = -1;
	private final int MSG_SENDING = 2;
	final int MSG_DONE = 3;

	int sentCount = 0;
	int failedCount = 0;
	private int receivedCount = 0;
	List phoneEntries = new ArrayList();

	private View.OnClickListener sendClickListener = new RecommendButtonListener(
			this);

	// 短信发送结果接收
	BroadcastReceiver smsSentReceiver = new SmsSendResultReceiver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.recommend_main);

		initDefaultTitle();
		title.setText("确认推荐");
		showBackButton();

		String phoneList = this.getIntent().getStringExtra("phoneList");
		// 将以逗号分隔的联系人电话号码clean
		String[] phoneArray = phoneList.replace("[", "").replace("]", "")
				.split(",");
		// For "[a, b]", stripping gives "a, b" and splitting gives "a" and " b"; trim then yields
		// the entries a and b. A bare "a" passes through as one entry.
		for (int i = 0; i < phoneArray.length; i++) {
			PhoneEntry entry = new PhoneEntry();
			entry.setPhone(phoneArray[i].trim());
			phoneEntries.add(entry);
		}
		pointText = ((TextView) findViewById(R.id.pointText));
		// The hint appears only above ten targets and fills in the count; for example, 11 numbers
		// show 11.
		if (phoneEntries.size() > 10) {
			String text = String.format(getString(R.string.recommend_hint_body), phoneEntries.size());
			pointText.setText(text);
			pointText.setVisibility(View.VISIBLE);
		} else {
			pointText.setVisibility(View.GONE);
		}

		String smsText = getString(R.string.friendrecomandSms) + "注册地址"
				+ "http://app.example/d/?u="
				+ PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");

		smsContentView = (TextView) findViewById(R.id.smsContent);
		smsContentView.setText(smsText);

		sendButton = (Button) findViewById(R.id.sendButton);
		sendButton.setOnClickListener(sendClickListener);
	}

	@Override
	protected void onResume() {
		super.onResume();
		registerSmsReceiver();
	}

	private void registerSmsReceiver() {
		registerReceiver(smsSentReceiver, new IntentFilter("HC_SMS_SENT"));
	}
	
	private void unregisterSmsReceiver(){
		// The field is nulled after unregistering, so a later call does nothing.
		if(null != smsSentReceiver){
			this.unregisterReceiver(smsSentReceiver);
			smsSentReceiver = null;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		hideProgressDialog();

		unregisterSmsReceiver();

		Logger.info("smsDebug", sentCount + "de发送成功的个数！");
		Logger.info("smsDebug", failedCount + "de发送失败的个数！");
		Logger.info("smsDebug", receivedCount + "de成功接收的个数！");
	}

	/**
	 * MSG_SENDING is queued before the worker thread starts, so the loading dialog is requested
	 * first.
	 */
	final void startSending() {
		// 发送邀请
		handler.sendEmptyMessage(MSG_SENDING);

		new Thread(new SendSmsTask(this)).start();

	}

	public void sendSms(String content) {
		// 调用SmsManager的sendTextMessage方法发送文本短信。
		SmsManager smsManager = SmsManager.getDefault();
		// One Intent object is reused across the loop. Each getBroadcast call uses the loop index
		// as its request code, so every number gets its own PendingIntent carrying that number's
		// "phone" extra; for example, codes 0 and 1 carry a and b.
		Intent sentIntent = new Intent("HC_SMS_SENT");

		for (int j = 0; j < phoneEntries.size(); j++) {
			String phone = ((PhoneEntry) phoneEntries.get(j)).getPhone();
			sentIntent.putExtra("phone", phone);
			smsManager.sendTextMessage(phone, null, content,
					PendingIntent.getBroadcast(activityContext, j, sentIntent, PendingIntent.FLAG_UPDATE_CURRENT), null);
		}
	}

	public void requestInvitation() throws UnsupportedEncodingException,
			JSONException {
		int size = phoneEntries.size();
		String targets = "";
		// The targets end with a trailing comma, so entries a and b give "a,b,". That exact string
		// is both sent and signed.
		for (int i = 0; i < size; i++) {
			targets += ((PhoneEntry) phoneEntries.get(i)).getPhone() + ",";
		}

		String uri = PrefsStore.getPrefString(activityContext,
				"DfineUri_prefix")
				+ "/mobile/sms/bounty";

		String uId = PrefsStore.getPrefString(activityContext,
				"PREFS_ID_OF_KC");
		String brandId = PrefsStore.getPrefString(activityContext,
				"DfineBrandid");

		// The sign is the MD5 of uid, a fixed string, the targets and brandid, in that order.
		// Changing the order or the targets string changes the signature.
		String reqContent = "uid=" + uId + "&brandid="
				+ brandId
				+ "&v=" + PrefsStore.getPrefString(activityContext, "DfineV")
				+ "&pv=" + PrefsStore.getPrefString(activityContext, "DfinePv")
				+ "&target=" + targets + "&rtype=register&sign="
				+ Md5Utils.md5(uId + "SIGN_SALT_PLACEHOLDER" + targets + brandId);

		byte[] reqByte = reqContent.getBytes("utf-8");
		// The system default proxy is used on mobile data. On Wi-Fi it is cleared with a null host
		// and port -1.
		String proxyHost = Proxy.getDefaultHost();
		int proxyPort = Proxy.getDefaultPort();

		HttpFetcher hf = new HttpFetcher(uri);
		hf.setProxyHost(proxyHost);
		hf.setProxyPort(proxyPort);

		if (NetworkUtils.isWifi(activityContext)) {
			hf.setProxyHost(null);
			hf.setProxyPort(-1);
		}
        // Network and JSON errors are not caught here; they reach the caller through the throws
        // clause.
        String resParam = hf.post(reqByte);
		JSONObject resJson = new JSONObject(resParam);
		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		if (null != resJson) {
			int result = resJson.getInt("result");
			data.putString("reason", resJson.getString("reason"));
			// Only result 0 counts as success. -1 and every other value become MSG_FAILURE, with
			// the server's reason passed on for the alert.
			switch (result) {
			case 0:
				msg.what = MSG_SUCCESS;// 成功
				break;
			case -1:
				msg.what = MSG_FAILURE;// 失败
				break;
			default:
				msg.what = MSG_FAILURE;// 其他 失败
				break;
			}
			msg.setData(data);
			handler.sendMessage(msg);
		}
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle data = msg.getData();
		String reason;
		if (data.containsKey("reason")) {
			reason = data.getString("reason");
		} else {
			reason = "发生异常,请稍后重试!";
		}
		AlertDialog.Builder builder;
		// Each outcome case hides the progress dialog, then shows an alert whose OK button gets a
		// different listener per outcome.
		switch (msg.what) {

		case MSG_SENDING:
			showLoading("正在发送短信,请稍后...");
			break;
		case MSG_DONE:
			hideProgressDialog();
			builder = new AlertDialog.Builder(activityContext);
			builder.setTitle(R.string.lb_alter).setMessage(reason)
					.setPositiveButton("确定", new ExitDismissListener(this));
			builder.show();
			break;
		case MSG_SUCCESS:
			hideProgressDialog();
			builder = new AlertDialog.Builder(activityContext);
			builder.setTitle(R.string.lb_alter).setMessage(reason)
					.setPositiveButton("确定", new ExitConfirmListener(this));
			builder.show();

			break;
		case MSG_FAILURE:
			hideProgressDialog();
			builder = new AlertDialog.Builder(activityContext);
			builder.setTitle(R.string.lb_alter).setMessage(reason)
					.setPositiveButton("确定", new ExitCancelListener(this));
			builder.show();
			break;
		}

	}

	// 手机号码表项
	private class PhoneEntry {
		private String phone;

		public String getPhone() {
			return phone;
		}

		public void setPhone(String phone) {
			this.phone = phone;
		}

	}
}
