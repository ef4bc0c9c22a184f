/*
 * Runs the dial screen. Digit buttons push key events into the number field and can play a short
 * tone. A text watcher switches between a contact list filtered by the typed text and the call-log
 * list when the field is empty, and tells the parent tab through onStateChanged whether there is
 * input. The call log is rebuilt on the main thread when callLogHandler receives message 2, which
 * is posted by a background task during onCreate and again each time the field empties. Each start
 * asks the server for remaining free call time, and a reply reaching onMessage as message 4 starts
 * a per-second countdown shown in the title bar.
 */
package com.zalteza.android.view;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.ToastHelper;
import com.zalteza.android.contacts.CallLogAdapter;
import com.zalteza.android.contacts.DialContactAdapter;
import com.zalteza.android.data.KcCallLogManagement;
import com.zalteza.android.recommend.KcMakeMoneyActivity;
import com.velnenex.device.DeviceInfo;
import com.velnenex.network.RequestDispatcher;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.NetworkUtils;
import com.loopj.android.http.RequestParams;

import java.lang.ref.WeakReference;

public class DialActivity extends KcBaseListActivity implements View.OnClickListener,
		View.OnLongClickListener, TabReselectListener {
	/**
	 * Static so other code can read it without an instance; PhoneNumberWatcher sets it to whether
	 * the field holds any text after each edit.
	 */
	public static boolean hasDialInput = false;
	private final String logTag = "KcDialActivity";
	/**
	 * Message code that callLogHandler treats as a request to rebuild the call-log adapter; it
	 * must stay equal to case 2 in ActivityHandler.handleMessage.
	 */
	private final int CALL_LOG_LOAD_DONE = 2;
	private ProgressDialog progressDialog;
	ImageView freeTimeImage;
	/**
	 * Only one countdown runs at a time: onMessage cancels the old one before replacing it, and
	 * onDestroy cancels whichever is current.
	 */
	private FreeTimeCountDown freeTimeCounter = null;
	public LinearLayout dialpadLayout;
	/**
	 * Comes from getParent() in onCreate and can be null, which is why every call through it is
	 * guarded.
	 */
	public OnStateChangeListener parentTab;
	/**
	 * Time of the last back press that showed the exit toast; a second press within 3000 ms exits,
	 * and exiting resets it to 0.
	 */
	long lastBackPressTime;
	private CallLogAdapter callLogAdapter;
	EditText phoneNumberInput;
	ListView contactListView;
	private TextView callLogEmptyView;
	private DialContactAdapter contactAdapter = null;
	private AudioManager audioManager;
	private ToneGenerator toneGenerator;
	private ImageButton deleteButton;
	private ListView callLogListView;
	/**
	 * Guards the lazy creation of toneGenerator in initDtmfTone.
	 */
	private Object toneLock = new Object();
	private LinearLayout editImageLayout;
	private LinearLayout deleteLayout;
	private InputMethodManager inputMethodManager;

	@Override
	protected void onResume() {
		super.onResume();
		if (phoneNumberInput.getText().length() > 0 && parentTab != null) {
			parentTab.onStateChanged(true);
		} else if (parentTab != null) {
			parentTab.onStateChanged(false);
		}
	}

	/**
	 * Does nothing while the stored user id is empty. Otherwise it sends a GET to the stored URL
	 * prefix plus /mobile/free_call_time. The sign parameter is the MD5 of uid, invite, version,
	 * platform, device id, IMSI and timestamp, joined in that order and followed by a fixed
	 * suffix, so changing the order or any of these values changes the signature.
	 */
	private void requestFreeCallTime() {
		String uid = PrefsStore.getPrefString(context, "PREFS_ID_OF_KC");
		if (!"".equals(uid)) {
			String url = PrefsStore.getPrefString(context, "DfineUri_prefix")
					+ "/mobile/free_call_time";
			String invite = DeviceInfo.getInviteCode();
			String version = DeviceInfo.getAppVersion();
			String platform = DeviceInfo.getPlatform();
			String deviceId = KcUtil.getDeviceId(context);
			String imsi = DeviceInfo.getImsi();
			// The millisecond timestamp is sent as tm and also goes into the signature, so the
			// sign changes with each request.
			String time = String.valueOf(System.currentTimeMillis());
			StringBuilder sb = new StringBuilder();
			sb.append(uid).append(invite).append(version).append(platform)
					.append(deviceId).append(imsi).append(time)
					.append("SIGN_SECRET_PLACEHOLDER");
			String sign = Md5Utils.md5(sb.toString());
			RequestParams params = new RequestParams();
			params.put("invite", invite);
			params.put("uid", uid);
			params.put("v", version);
			params.put("pv", platform);
			params.put("device_id", deviceId);
			params.put("imsi", imsi);
			params.put("tm", time);
			params.put("sign", sign);
			RequestDispatcher.get(url, params, new DialBalanceResponseHandler(this));
		}
	}

	public DialActivity() {

	}

	@Override
	protected void onMessage(Message message) {
		super.onMessage(message);
		switch (message.what) {
		case 4:
			long freetime = message.getData().getLong("freetime", 0);
			if (freetime > 0) {
				if (freeTimeCounter != null) {
					freeTimeCounter.cancel();
				}
				freeTimeCounter = new FreeTimeCountDown(freetime * 1000L, 1000L);
				freeTimeCounter.start();
				if (PrefsStore.getPrefBoolean(context, "freetime_first", true)) {
					freeTimeImage.setVisibility(View.VISIBLE);
					PrefsStore.putPrefBoolean(context, "freetime_first", false);
					freeTimeImage.setOnClickListener(new HideViewClickListener(
							this));
				}
			}
			break;
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		requestFreeCallTime();
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.kc_dial_layout);
		parentTab = (OnStateChangeListener) getParent();
		initTitle("通话记录");
		if (PrefsStore.getPrefString(context, "VipValidtime").length() > 0) {
			settingButton.setVisibility(View.VISIBLE);
			settingButton.setImageResource(R.drawable.title_setting_vip);
		}
		initViews();
		// dialReceiver and callPhoneReceiver are unregistered in onDestroy.
		final IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.zalteza.android.dial.call");
		intentFilter.addAction("com.zalteza.android.show.calllog");
		registerReceiver(dialReceiver, intentFilter);
		initDtmfTone();
		hideKeyboard();
		registerCallPhoneReceiver();
		// Looked up here, after initViews. It must be set before a message 4 arrives, because
		// onMessage and the countdown's onFinish use it.
		freeTimeImage = (ImageView) findViewById(R.id.free_time_img);
		backButton.setVisibility(View.GONE);
		// The receiver thread starts only when dialMode is 1 and the device is on Wi-Fi; the
		// default mode of 3 skips it.
		boolean wifiState = NetworkUtils.isWifi(context);
		int dialMode = PrefsStore.getPrefInt(context, "dialMode", 3);
		if (dialMode == 1 && wifiState) {
			new ReceiverStartThread(this).start();
		}
	}

	/**
	 * Also resets the title through initDefaultTitle before registering, so it changes whatever
	 * onCreate's initTitle set up.
	 */
	private void registerCallPhoneReceiver() {
		initDefaultTitle();
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.sangcall.action.setcallphone");
		registerReceiver(callPhoneReceiver, intentFilter);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppConfig.cachedItems.clear();
		unregisterReceiver(dialReceiver);
		unregisterReceiver(callPhoneReceiver);
		if (freeTimeCounter != null) {
			freeTimeCounter.cancel();
		}
	}

	/**
	 * Call-log loading starts before phoneNumberInput and callLogListView are looked up. The load
	 * reaches the list only through callLogHandler on the main thread, and that handler runs after
	 * onCreate has returned and the views are assigned.
	 */
	private void initViews() {
		helper = new ToastHelper(context);
		dialpadLayout = (LinearLayout) findViewById(R.id.dialpad);
		contactListView = getListView();
		callLogEmptyView = (TextView) findViewById(R.id.empty_view);
		new CallLogLoadTask().execute();
		phoneNumberInput = (EditText) findViewById(R.id.PhoneNumberView);
		callLogListView = (ListView) findViewById(R.id.calllog_list);
		// A pending number in AppConfig.extraInfo is filled in once and then cleared so it is not
		// used again; TYPE_NULL keeps the soft keyboard from opening for this field.
		if (!"".equals(AppConfig.extraInfo)) {
			String validNumber = KcUtil.getValidPhoneNumber(context, AppConfig.extraInfo);
			if (validNumber != null) {
				phoneNumberInput.setInputType(android.text.InputType.TYPE_NULL);
				phoneNumberInput.setText(validNumber);
				phoneNumberInput.requestFocus();
				AppConfig.extraInfo = "";
			}
		}
		// The zero key has both a click, which types 0, and a long click, which types a plus sign.
		findViewById(R.id.DigitOneButton).setOnClickListener(this);
		findViewById(R.id.DigitTwoButton).setOnClickListener(this);
		findViewById(R.id.DigitThreeButton).setOnClickListener(this);
		findViewById(R.id.DigitFourButton).setOnClickListener(this);
		findViewById(R.id.DigitFiveButton).setOnClickListener(this);
		findViewById(R.id.DigitSixButton).setOnClickListener(this);
		findViewById(R.id.DigitSevenButton).setOnClickListener(this);
		findViewById(R.id.DigitEightButton).setOnClickListener(this);
		findViewById(R.id.DigitNineButton).setOnClickListener(this);
		findViewById(R.id.DigitJingButton).setOnClickListener(this);
		findViewById(R.id.DigitFlagButton).setOnClickListener(this);
		findViewById(R.id.DigitZeroButton).setOnClickListener(this);
		findViewById(R.id.DigitZeroButton).setOnLongClickListener(this);
		// The delete button and its surrounding layout get the same click and long-click handling,
		// so either one can be tapped.
		deleteButton = (ImageButton) findViewById(R.id.DeleteCharacterButton);
		deleteButton.setOnClickListener(this);
		deleteButton.setOnLongClickListener(this);
		deleteLayout = (LinearLayout) findViewById(R.id.delete_img_layout);
		deleteLayout.setOnClickListener(this);
		deleteLayout.setOnLongClickListener(this);
		phoneNumberInput.addTextChangedListener(new PhoneNumberWatcher());
		contactAdapter = new DialContactAdapter(this);
		contactListView.setAdapter(contactAdapter);
		editImageLayout = (LinearLayout) findViewById(R.id.edit_dia_img_layout);
		contactListView.setOnScrollListener(new ListScrollListener(this));
		callLogListView.setOnScrollListener(new ListScrollListener(this));
	}

	@Override
	public void onTabReselect(View tab) {
		int vis = dialpadLayout.getVisibility();
		if (vis == View.VISIBLE) {
			dialpadLayout.setVisibility(View.GONE);
			setTabIcons(
					tab,
					dialpadLayout.getVisibility() == View.GONE ? R.drawable.ic_tab_invisibility_normal
							: R.drawable.ic_tab_visibility_normal,
					dialpadLayout.getVisibility() == View.GONE ? R.drawable.ic_tab_invisibility_pressed
							: R.drawable.ic_tab_visibility_pressed, "拨号");
			if (parentTab != null)
				parentTab.onStateChanged(false);
		} else if (vis == View.GONE) {
			dialpadLayout.setVisibility(View.VISIBLE);
			setTabIcons(
					tab,
					dialpadLayout.getVisibility() == View.GONE ? R.drawable.ic_tab_invisibility_normal
							: R.drawable.ic_tab_visibility_normal,
					dialpadLayout.getVisibility() == View.GONE ? R.drawable.ic_tab_invisibility_pressed
							: R.drawable.ic_tab_visibility_pressed, "拨号");
			if (parentTab != null && phoneNumberInput != null) {
				if (phoneNumberInput.getText().toString().length() > 0) {
					parentTab.onStateChanged(true);
				} else {
					parentTab.onStateChanged(false);
				}
			} else if (parentTab != null) {
				parentTab.onStateChanged(false);
			}
		}
	}

	/**
	 * The selected state is added first because StateListDrawable uses the first state that
	 * matches. The empty state set matches everything, so it has to come last as the fallback.
	 */
	private void setTabIcons(View root, int normalImageId,
			int selectedImageId, CharSequence label) {
		ImageView iconView = (ImageView) root.findViewById(R.id.icon);
		StateListDrawable background = new StateListDrawable();
		Drawable pressedDrawable = getResources().getDrawable(selectedImageId);
		background.addState(new int[] { android.R.attr.state_selected },
				pressedDrawable);
		background.addState(new int[] {}, getResources()
				.getDrawable(normalImageId));
		iconView.setBackgroundDrawable(background);
	}

	@Override
	public boolean onLongClick(View view) {
		boolean handled = true;
		switch (view.getId()) {
		case R.id.delete_img_layout:
		case R.id.DeleteCharacterButton:
			phoneNumberInput.getText().clear();
			AppConfig.cachedItems.clear();
			contactAdapter.notifyDataSetChanged();
			break;
		case R.id.DigitZeroButton:
			sendKeyEvent(KeyEvent.KEYCODE_PLUS);
			break;
		default:
			handled = false;
			break;
		}
		return handled;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.DigitOneButton: {
			sendKeyEvent(KeyEvent.KEYCODE_1);
			playTone(1);
			break;
		}
		case R.id.DigitTwoButton: {
			sendKeyEvent(KeyEvent.KEYCODE_2);
			playTone(2);
			break;
		}
		case R.id.DigitThreeButton: {
			sendKeyEvent(KeyEvent.KEYCODE_3);
			playTone(3);
			break;
		}
		case R.id.DigitFourButton: {
			playTone(4);
			sendKeyEvent(KeyEvent.KEYCODE_4);
			break;
		}
		case R.id.DigitFiveButton: {
			sendKeyEvent(KeyEvent.KEYCODE_5);
			playTone(5);
			break;
		}
		case R.id.DigitSixButton: {
			sendKeyEvent(KeyEvent.KEYCODE_6);
			playTone(6);
			break;
		}
		case R.id.DigitSevenButton: {
			sendKeyEvent(KeyEvent.KEYCODE_7);
			playTone(7);
			break;
		}
		case R.id.DigitEightButton: {
			sendKeyEvent(KeyEvent.KEYCODE_8);
			playTone(8);
			break;
		}
		case R.id.DigitNineButton: {
			sendKeyEvent(KeyEvent.KEYCODE_9);
			playTone(9);
			break;
		}
		case R.id.DigitFlagButton: {
			sendKeyEvent(KeyEvent.KEYCODE_STAR);
			playTone(ToneGenerator.TONE_DTMF_S);
			break;
		}
		case R.id.DigitZeroButton: {
			sendKeyEvent(KeyEvent.KEYCODE_0);
			playTone(0);
			break;
		}
		case R.id.DigitJingButton: {
			sendKeyEvent(KeyEvent.KEYCODE_POUND);
			playTone(ToneGenerator.TONE_DTMF_P);
			break;
		}
		case R.id.delete_img_layout:
		case R.id.DeleteCharacterButton: {
			sendKeyEvent(KeyEvent.KEYCODE_DEL);
			playTone(ToneGenerator.TONE_DTMF_D);
			break;
		}
		default:
			break;
		}
	}

	/**
	 * Only when AppConfig.disabledFlag is set, creates one generator on the music stream at volume
	 * 60 and points the volume keys at that stream. If the constructor throws a RuntimeException,
	 * toneGenerator stays null, and DtmfTonePlayer checks for that before playing.
	 */
	private void initDtmfTone() {
		if (AppConfig.disabledFlag) {
			if (Settings.System.getInt(getContentResolver(),
					Settings.System.DTMF_TONE_WHEN_DIALING, 1) == 1) {

			}
			synchronized (toneLock) {
				if (toneGenerator == null) {
					try {
						toneGenerator = new ToneGenerator(
								AudioManager.STREAM_MUSIC, 60);
						super.setVolumeControlStream(AudioManager.STREAM_MUSIC);
					} catch (RuntimeException e) {
						toneGenerator = null;
					}
				}
			}
		}
	}

	/**
	 * Starts a new thread for each press, so starting the tone never blocks the UI thread; nothing
	 * plays unless disabledFlag is set.
	 */
	private void playTone(int toneId) {
		if (AppConfig.disabledFlag) {
			DtmfTonePlayer dtmfTonePlayerThread = new DtmfTonePlayer(toneId);
			dtmfTonePlayerThread.start();
		}
	}

	/**
	 * Passes the key straight to the field's onKeyDown, so insertion and deletion at the cursor
	 * work like a hardware key. After a delete that leaves the field empty, the cached contact
	 * items are cleared and the adapter is refreshed.
	 */
	private void sendKeyEvent(int keyCode) {
		KeyEvent keyEvent = new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
		phoneNumberInput.onKeyDown(keyCode, keyEvent);
		if (keyCode == KeyEvent.KEYCODE_DEL) {
			String phoneNumberText = phoneNumberInput.getText().toString();
			if (phoneNumberText.length() > 0) {
			} else {
				AppConfig.cachedItems.clear();
				contactAdapter.notifyDataSetChanged();
			}
		}
	}

	private void hideKeyboard() {
		inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		inputMethodManager.hideSoftInputFromWindow(
				phoneNumberInput.getWindowToken(), 0);
	}

	/**
	 * Acts only when the dialpad is visible. It hides the pad and the empty view, tells the parent
	 * there is no input and resets the dial tab icon to its hidden state.
	 */
	final void dismissInput() {
		int vis = dialpadLayout.getVisibility();
		if (vis == View.VISIBLE) {
			dialpadLayout.setVisibility(View.GONE);
			callLogEmptyView.setVisibility(View.GONE);
			if (parentTab != null)
				parentTab.onStateChanged(false);
			setTabIcons(NetPhoneMainTab.dialTab,
					R.drawable.ic_tab_invisibility_normal,
					R.drawable.ic_tab_invisibility_pressed, "拨号");
		}
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		menu.clear();
		if (phoneNumberInput != null
				&& phoneNumberInput.getText().toString().length() == 0) {
			menu.add(Menu.NONE, 2, Menu.NONE, "清除所有记录").setIcon(R.drawable.menu_delete);
			menu.add(Menu.NONE, 3, Menu.NONE, "推荐给好友").setIcon(R.drawable.menu_tjhy);
		}
		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case 2:
			new AlertDialog.Builder(context)
					.setTitle(R.string.lb_alter).setMessage("您确定要清除通话记录吗？")
					.setPositiveButton("确定", new StartServiceDialogListener(this))
					.setNegativeButton("取消", new NoopDialogListener(this)).create().show();
			break;
		case 3:
			Intent intent = new Intent();
			intent.setClass(this, KcMakeMoneyActivity.class);
			startActivity(intent);
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if (System.currentTimeMillis() - lastBackPressTime > 3000L) {
				Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackPressTime = System.currentTimeMillis();
			} else {
				lastBackPressTime = 0;
				sendBroadcast(new Intent("com.close.register_activity_new_main"));
				sendBroadcast(new Intent(
						"com.close.register_activity_new_regiser"));
				finish();
			}
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	/**
	 * Plays one 100 ms tone off the main thread. Only ids from 0 up are played (0 is the zero key's
	 * tone), and only when the ringer is neither silent nor vibrate.
	 */
	class DtmfTonePlayer extends Thread {
		int toneId = -1;

		public DtmfTonePlayer(int toneId) {
			this.toneId = toneId;
		}

		/**
		 * The AudioManager is fetched lazily on the first tone. No tone plays in silent or vibrate
		 * mode, and each tone lasts 100 ms.
		 */
		@Override
		public void run() {
			if (toneId >= 0) {
				if (audioManager == null) {
					audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
				}
				int ringerMode = audioManager.getRingerMode();
				if ((ringerMode != AudioManager.RINGER_MODE_SILENT)
						&& (ringerMode != AudioManager.RINGER_MODE_VIBRATE)) {
					if (toneGenerator != null) {
						toneGenerator.startTone(toneId, 100);
					}
				}
			}
		}
	}

	/**
	 * afterTextChanged keeps hasDialInput in step with the field and reacts to two exact codes
	 * once they are fully typed: one opens KcServiceInfoActivity, the other toggles logging and
	 * shows a toast with the new state.
	 */
	class PhoneNumberWatcher implements TextWatcher {
		@Override
		public void afterTextChanged(Editable s) {
			if (s.toString().length() > 0) {
				hasDialInput = true;
			} else {
				hasDialInput = false;
			}
			Logger.info(logTag, "输入的内容:" + s.toString());
			if (s.toString().equals("*#*#0613#*#*")) {
				Intent intent = new Intent();
				intent.setClass(context, KcServiceInfoActivity.class);
				startActivity(intent);
			} else if ("*#*#0922#*#*".equals(s.toString())) {
				if (Logger.toggleEnabled()) {
					Toast.makeText(context, "已经进入DEBUG模式", Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(context, "已经退出DEBUG模式", Toast.LENGTH_SHORT)
							.show();
				}
			}
		}

		@Override
		public void beforeTextChanged(CharSequence text, int start, int before,
				int after) {

		}

		@Override
		public void onTextChanged(CharSequence text, int start, int before,
				int after) {
			String phoneNumberText = text.toString();
			if (phoneNumberText.length() > 0) {
				editImageLayout.setVisibility(View.VISIBLE);
				callLogListView.setVisibility(View.GONE);
				callLogEmptyView.setVisibility(View.GONE);
				phoneNumberInput.setVisibility(View.VISIBLE);
				contactAdapter.getFilter().filter(phoneNumberText);

			} else {
				editImageLayout.setVisibility(View.INVISIBLE);
				callLogHandler.sendEmptyMessage(CALL_LOG_LOAD_DONE);
				phoneNumberInput.setVisibility(View.GONE);
				AppConfig.cachedItems.clear();
				contactAdapter.notifyDataSetChanged();
			}
			if (phoneNumberText.length() > 0 && parentTab != null) {
				parentTab.onStateChanged(true);
			} else if (parentTab != null)
				parentTab.onStateChanged(false);

		}
	}

	/**
	 * Static and holding only a weak reference, so queued messages do not keep a destroyed
	 * activity alive; messages that arrive after it is collected are dropped. Case 0 shows a
	 * number-format error, case 2 reloads the call log and case 3 dismisses the progress dialog.
	 */
	static class ActivityHandler extends Handler {
		private final WeakReference activityRef;

		public ActivityHandler(DialActivity activity) {
			this.activityRef = new WeakReference(activity);
		}

		@Override
		public void handleMessage(Message message) {
			DialActivity instance = (DialActivity) this.activityRef.get();
			if (instance != null) {
				switch (message.what) {
				case 0:
					instance.helper.show("被叫号码格式不对，请核实后再拨.", Toast.LENGTH_SHORT);
					break;
				case 2:
					// Sorts by date before a new adapter is built. The list's count then decides
					// visibility: zero rows shows the empty view in place of the list.
					KcCallLogManagement.sortByDate();
					instance.callLogAdapter = new CallLogAdapter(
							instance.context, instance.callLogHandler);
					instance.callLogListView
							.setAdapter(instance.callLogAdapter);
					if (instance.callLogListView.getCount() > 0) {
						instance.callLogEmptyView.setVisibility(View.GONE);
						instance.callLogListView.setVisibility(View.VISIBLE);
					} else {
						instance.callLogEmptyView.setVisibility(View.VISIBLE);
						instance.callLogListView.setVisibility(View.GONE);
					}
					break;
				case 3:
					if (instance.progressDialog != null) {
						instance.progressDialog.dismiss();
					}
					break;
				}
			}
		}
	}

	private class FreeTimeCountDown extends CountDownTimer {

		public FreeTimeCountDown(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);
		}

		@Override
		public void onFinish() {
			leftText.setVisibility(View.GONE);
			freeTimeImage.setVisibility(View.GONE);
		}

		@Override
		public void onTick(long millisUntilFinished) {
			// Splits the remaining milliseconds into minutes and zero-padded seconds. For example,
			// 125400 ms gives 125 s, which is 2 min and 5 s, shown as 2:05.
			if (millisUntilFinished == 0) {
				return;
			}
			int sec = (int) (millisUntilFinished / 1000L);
			int min = sec / 60;
			sec = sec - min * 60;
			String secondText = "" + sec;
			if (sec < 10) {
				secondText = "0" + sec;
			}
			String timeText = min + ":" + secondText;
			leftText.setVisibility(View.VISIBLE);
			leftText.setText(timeText);
		}
	}

	/**
	 * Only posts message 2; the sorting and adapter building then run on the main thread in
	 * ActivityHandler.
	 */
	class CallLogLoadTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected Void doInBackground(Void... params) {
			callLogHandler.sendEmptyMessage(CALL_LOG_LOAD_DONE);
			return null;
		}
	}

	/**
	 * Field initializers run during construction, before onCreate, so both receivers and the
	 * handler exist by the time they are registered or posted to.
	 */
	private BroadcastReceiver dialReceiver = new DialCallReceiver(this);
	ActivityHandler callLogHandler = new ActivityHandler(this);
	BroadcastReceiver callPhoneReceiver = new DialNumberReceiver(this);

}
