/*
 * Lets the user recommend a recharge to another account. onClick checks that the typed number is
 * not empty, is not the user's own id, and that a network is available, then starts
 * RechargeRunnable on a new thread. rechargeInvite posts the request and reports back only through
 * handler messages. onMessage shows each result as a toast or, on success, as a dialog offering to
 * text the receiver. launchSmsTo gives same-package listeners access to the private SMS composer.
 */
package com.zalteza.android.recommend;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Proxy;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.HttpFetcher;
import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.NetworkUtils;

import org.json.JSONObject;

public class RecommendToRechargeActivity extends KcBaseActivity implements View.OnClickListener {
	private EditText receiverEdit;
	private Button submitButton;
	/**
	 * Package-private, and overwritten on every submit click, including clicks that then fail
	 * validation.
	 */
	String receiverNumber;
	
	private final int MSG_SUCCESS = 1;
	private final int MSG_FAILURE = -1;
	/**
	 * MSG_ERROR is sent without data, so onMessage shows the generic retry text for it.
	 */
	private final int MSG_ERROR = 3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_detail);
		initTitle("充值推荐");
		showBackButton();
		initViews();
	}
	
	private void initViews(){
		receiverEdit = (EditText) this.findViewById(R.id.receiver_edit);
		submitButton = (Button) this.findViewById(R.id.submit_button);
		submitButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.submit_button:
			receiverNumber = receiverEdit.getText().toString().trim();
			String sponsorNumber = PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
			if(receiverNumber == null || "".equals(receiverNumber)){
				Toast.makeText(activityContext, "请输入对方账号", Toast.LENGTH_SHORT).show();
			}else if(receiverNumber.equals(sponsorNumber)){
				Toast.makeText(activityContext, "不能推荐给自己", Toast.LENGTH_SHORT).show();
			}else{
				if(NetworkUtils.isNetworkConnected(activityContext)){
					new Thread(new RechargeRunnable(this)).start();
				}else{
					Toast.makeText(activityContext, "请打开网络", Toast.LENGTH_SHORT).show();
				}
			}
			break;
		}
	}
	
	//向服务器发送请求，请求短信推荐充值
	final void rechargeInvite(String receiverNumber){
		String uid = PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
		String brandid = PrefsStore.getPrefString(activityContext, "DfineBrandid");
		String v = PrefsStore.getPrefString(activityContext, "DfineV");
		String pv = PrefsStore.getPrefString(activityContext, "DfinePv");
		// The sign covers uid, a fixed string, the receiver number and brandid, in that order,
		// matching the target and brandid sent in the body.
		String sign = Md5Utils.md5(uid+"SIGN_SALT_PLACEHOLDER"+receiverNumber+brandid);
		String uri = PrefsStore.getPrefString(activityContext,"DfineUri_prefix") + "/mobile/sms/bounty";
		String content = "uid="+uid
				+"&brandid="+brandid
				+"&v="+v
				+"&pv="+pv
				+"&target="+receiverNumber
				+"&rtype=recharge&sign="+sign;
		try{
			byte[] reqByte = content.getBytes("utf-8");
			String proxyHost = Proxy.getDefaultHost();
			int proxyPort = Proxy.getDefaultPort();
			HttpFetcher hf = new HttpFetcher(uri);
			hf.setProxyHost(proxyHost);
			hf.setProxyPort(proxyPort);
			// Same proxy rule as RecommendMain: the system default proxy on mobile data, and none
			// on Wi-Fi.
			if(NetworkUtils.isWifi(activityContext)){
				hf.setProxyHost(null);
				hf.setProxyPort(-1);
			}
			String resParam = hf.post(reqByte);
			JSONObject resJson = new JSONObject(resParam);
			Message msg = handler.obtainMessage();
			Bundle data = new Bundle();
			if(null != resJson){
				int result = resJson.getInt("result");
				data.putString("reason", resJson.getString("reason"));
				// Only result 0 is success. -1 and any other code become MSG_FAILURE, carrying the
				// server's reason.
				switch(result){
				case 0:
					msg.what = MSG_SUCCESS;
					break;
				
				case -1:
					msg.what = MSG_FAILURE;
					break;
				default:
					msg.what = MSG_FAILURE;
					break;
					
				}
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}catch(Exception e){
			// Any failure in encoding, posting or JSON parsing ends here as MSG_ERROR, so the user
			// still gets a toast.
			handler.sendEmptyMessage(MSG_ERROR);
			e.printStackTrace();
		}
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		Bundle data = msg.getData();
		String reason;
		if(data.containsKey("reason")){
			reason = data.getString("reason");
		}else{
			reason = "发生异常,请稍后重试!";
		}
		switch(msg.what){
		case MSG_SUCCESS:
			AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
			// On success, the dialog text is fixed and the server's reason is not shown.
			builder.setTitle(R.string.lb_alter).setMessage("提交成功,发短信告诉ta?");
			builder.setPositiveButton("确定", new RechargeHintListener(this));
			builder.setNegativeButton("取消", new RechargeCloseListener(this));
			builder.show();
			break;
			
		case MSG_FAILURE:
			Toast.makeText(activityContext, reason, Toast.LENGTH_LONG).show();
			break;
			
		case MSG_ERROR:
			Toast.makeText(activityContext, reason, Toast.LENGTH_LONG).show();
		}
	}

	// 供同包的监听器调用私有的短信发送方法
	static void launchSmsTo(RecommendToRechargeActivity activity, String phone, String smsBody) {
		activity.sendSmsTo(phone, smsBody);
	}
	
	private void sendSmsTo(String phone, String smsBody){
		// ACTION_SENDTO with an smsto: URI opens the SMS composer prefilled with the body. The
		// user sends the message; this code does not.
		Uri smsToUri = Uri.parse("smsto:" + phone);
	    Intent smsIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
	    smsIntent.putExtra("sms_body", smsBody);
	    startActivity(smsIntent);
	}
}
