/*
 * A screen that sends one CoreService request per action (query on create or refresh, or open,
 * stop or cancel from a confirm dialog) and listens for the com.kc.logic.openservice reply.
 * onBroadcastReceived turns the JSON reply into a handler message with what 0 or 1, the op and the
 * state. onMessage then updates the state line and, for every op but query, shows a toast. Only
 * one receiver and one pending op exist at a time.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.Md5Utils;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;

import org.json.JSONObject;

/**
 * 来电显示: shows the state of the call-display service and opens, stops or cancels it
 * (server /mobile/openService with op open|stop|cancel|query; the reply's state is 0 not opened,
 * 1 opened, 2 stopped).
 */
public class KcCallDisplayActivity extends KcBaseActivity {

	/**
	 * The operation the user chose; doneText reads it to word the success toast.
	 */
	enum OperateType {
		OPERATE_OPEN, OPERATE_STOP, OPERATE_CANCEL
	}

	/**
	 * Indexed by the server's state, from 0 to 2.
	 */
	private static final String[] STATE_TEXTS = { "未开通", "已开通", "已暂停" };

	OperateType operateType;
	TextView stateText;
	private Button openButton;
	private Button stopButton;
	private Button cancelButton;
	private Button refreshButton;
	/** The op of the request in progress. */
	private String requestedOp = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_call_display);
		initTitle("来电显示");
		showBackButton();

		stateText = (TextView) findViewById(R.id.call_display_state);
		openButton = (Button) findViewById(R.id.call_display_open);
		openButton.setOnClickListener(new CallDisplayOpenListener(this));
		stopButton = (Button) findViewById(R.id.call_display_stop);
		stopButton.setOnClickListener(new CallDisplayStopListener(this));
		cancelButton = (Button) findViewById(R.id.call_display_cancel);
		cancelButton.setOnClickListener(new CallDisplayCancelListener(this));
		refreshButton = (Button) findViewById(R.id.call_display_refresh);
		refreshButton.setOnClickListener(new CallDisplayRefreshListener(this));

		stateText.setText(R.string.get_state);
		// The first query starts as soon as the screen is built, while the placeholder text is
		// showing.
		refreshState();
	}

	/** Asks the server for the current state. */
	void refreshState() {
		sendOperation("query");
	}

	private void sendOperation(String op) {
		// Each request overwrites the op, so a reply is always tagged with the most recent
		// request's op.
		requestedOp = op;
		String kcId = PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
		// The password is sent as its MD5, not as plain text.
		String md5pwd = Md5Utils.md5(PrefsStore.getPrefString(activityContext, "PREFS_PASSWORD_OF_KC"));
		Bundle data = new Bundle();
		data.putString("action", "com.kc.logic.openservice");
		data.putString("kcid", kcId);
		data.putString("pwd", md5pwd);
		data.putString("op", op);
		// The sign is the MD5 of the account id with a fixed suffix appended.
		data.putString("sign", Md5Utils.md5(kcId + "SIGN_SALT_PLACEHOLDER"));

		// The earlier receiver is removed first, so a second request never leaves two receivers
		// delivering the same reply.
		unregisterBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.openservice");
		receiver = new KcBroadcastReceiver();
		registerReceiver(receiver, filter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(data);
		startService(intent);
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		Message msg = handler.obtainMessage();
		Bundle b = new Bundle();
		b.putString("op", requestedOp);
		// -1 marks a reply without a state, which onMessage then skips for the state text.
		b.putInt("state", -1);
		try {
			JSONObject json = new JSONObject(intent.getStringExtra("msg"));
			if (json.has("state")) {
				b.putInt("state", json.getInt("state"));
			}
			// result is compared as the string "0". A missing result throws and is reported as the
			// generic failure.
			msg.what = json.getString("result").equals("0") ? 0 : 1;
			b.putString("msg", json.optString("reason", ""));
		} catch (Exception e) {
			e.printStackTrace();
			b.putString("msg", "操作失败，请稍后再试！");
			msg.what = 1;
		}
		msg.setData(b);
		handler.sendMessage(msg);
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		// Other what values belong to the base class and are left alone.
		if (msg.what != 0 && msg.what != 1) {
			return;
		}
		hideProgressDialog();
		Bundle b = msg.getData();
		int state = b.getInt("state");
		String text = b.getString("msg");
		// For example, a reply of {"result":"0","state":1} sets the line to 当前状态：已开通. An
		// out-of-range state changes the line only for query, where it shows the reason.
		if (state >= 0 && state < STATE_TEXTS.length) {
			stateText.setText("当前状态：" + STATE_TEXTS[state]);
		} else if ("query".equals(b.getString("op"))) {
			stateText.setText(text);
		}
		if (!"query".equals(b.getString("op"))) {
			// A success without a reason uses doneText; a failure shows the reason as it stands,
			// even when that is empty.
			if (msg.what == 0 && (text == null || text.length() == 0)) {
				text = doneText(operateType);
			}
			// Query results never toast; they only update the state line.
			helper.show(text, Toast.LENGTH_SHORT);
		}
	}

	/**
	 * A null type falls through to the cancel text.
	 */
	private static String doneText(OperateType type) {
		if (type == OperateType.OPERATE_OPEN) {
			return "来电显示开通成功！";
		} else if (type == OperateType.OPERATE_STOP) {
			return "来电显示已暂停！";
		}
		return "来电显示已取消！";
	}

	/**
	 * Confirm button of the open/stop/cancel dialogs: sends that operation.
	 */
	class OperateConfirmListener implements DialogInterface.OnClickListener {
		private final String op;

		OperateConfirmListener(String op) {
			this.op = op;
		}

		/**
		 * The dialog is dismissed and the loading indicator shown before the request is sent;
		 * onMessage hides the indicator when the reply arrives.
		 */
		public void onClick(DialogInterface dialog, int which) {
			dialog.dismiss();
			showLoading("正在提交请求,请稍候...");
			sendOperation(op);
		}
	}
}
