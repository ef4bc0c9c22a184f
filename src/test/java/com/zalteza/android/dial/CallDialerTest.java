/*
 * Drives the call bar of the main tab under Robolectric and checks what each way of placing a call
 * leads to. Each test first sets the login state, the dial mode, the network or the SIP engine. It
 * then types a number through callFromDialTab and checks the screen, dialog, server record or
 * outgoing intent that follows. The AppHost rule supplies the app, a server whose requests and
 * accounts can be read back, and pump and await to let queued work run. The tab field is shared by
 * the helper and the tests: a test that opens the main tab itself assigns it first, and otherwise
 * the helper opens one through DialKit on first use.
 */
package com.zalteza.android.dial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.TelephonyManager;
import android.widget.Button;
import android.widget.RadioButton;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.phone.CallScreenActivity;
import com.zalteza.android.sildingscreen.LoginActivity;
import com.zalteza.android.ui.AutoAnswerSetting;
import com.zalteza.android.ui.DialModeActivity;
import com.zalteza.android.view.DialActivity;
import com.zalteza.android.view.DialKit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;
import org.sipdroid.sipua.ui.OutgoingScreen;
import org.sipdroid.sipua.ui.Receiver;

/** Placing a call from the call bar: callback, auto-answer, login prompt, direct mode, no network. */
@RunWith(RobolectricTestRunner.class)
public class CallDialerTest {
	@Rule
	public final AppHost host = new AppHost();
	/**
	 * Main tab reused by every callFromDialTab call in one test; JUnit builds a fresh test
	 * instance per test method, so it starts null each time.
	 */
	private NetPhoneMainTab tab;

	/** Types the number on the dial tab and presses the call bar. */
	private void callFromDialTab(String number) {
		// Opens a tab only when the test has not opened its own, so a tab the test opened (as the
		// logged-out test does with host.open) is the one clicked.
		if (tab == null) {
			tab = DialKit.mainTab(host, 0);
		}
		DialActivity dial = host.openInTab(tab, "dial");
		host.pump(300);
		DialKit.type(host, dial, number);
		// The call button belongs to the tab host's layout rather than to the dial activity, hence
		// the lookup on tab.
		tab.findViewById(R.id.tab_call_image_button).performClick();
		host.pump(300);
	}

	/**
	 * The text check comes before fetching the dialog, so a missing dialog fails with the whole
	 * screen as the assertion message instead of with a null dialog later.
	 */
	private AlertDialog dialog(String text) {
		assertTrue(host.screen(), host.screen().contains(text));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private void confirmFirstCallNotice() {
		// Button -1 is DialogInterface.BUTTON_POSITIVE; the callback and direct-mode tests pass
		// this notice before anything is placed.
		dialog("话费从省钱电话账户中扣取，不会从您的手机中扣取任何话费，请放心拨打！").getButton(-1).performClick();
		host.pump(300);
	}

	@Test
	public void callbackCallShowsTheServerAnswerAndLogsTheCall() {
		host.loggedIn("13800138000", "123456", 1000);
		callFromDialTab("13900123456");
		confirmFirstCallNotice();
		Activity screen = host.current();
		assertTrue(screen instanceof CallScreenActivity);
		// The callback answer comes back from the server asynchronously, hence a bounded await
		// instead of a fixed pump.
		host.await(() -> host.screen().contains("回拨请求成功，请注意接听来电，系统将呼叫您的手机13800138000。"), 3000);
		assertTrue(host.screen(), host.screen().contains("13900123456\n  北京"));
		// Exactly one callback was recorded on the caller's account, for the dialed number.
		assertEquals("[13900123456]", host.server.accountByPhone("13800138000").callbacks.toString());
		// Pumping 15.5 seconds lets the call screen give way to the dial activity, where the
		// number now shows with its region.
		host.pump(15500);
		assertTrue(host.current() instanceof DialActivity);
		assertTrue(host.screen(), host.screen().contains("13900123456\n  北京"));
	}

	@Test
	public void autoAnswerSettingAnswersTheCallback() {
		host.loggedIn("13800138000", "123456", 1000);
		tab = DialKit.mainTab(host, 0);
		AutoAnswerSetting setting = host.open(AutoAnswerSetting.class);
		Button toggle = setting.findViewById(R.id.auto_answer_button);
		assertEquals("开启自动接听", toggle.getText());
		// Three clicks go on, off, on, so the label flips each time and auto-answer ends enabled
		// for the call below.
		toggle.performClick();
		assertEquals("关闭自动接听", toggle.getText());
		toggle.performClick();
		assertEquals("开启自动接听", toggle.getText());
		toggle.performClick();
		setting.finish();
		callFromDialTab("13900123456");
		confirmFirstCallNotice();
		host.await(() -> host.screen().contains("回拨请求成功"), 3000);
		// Broadcasts sent so far are counted so that the one sent on ringing can be picked out by
		// index afterwards.
		int broadcasts = shadowOf(host.app).getBroadcastIntents().size();
		TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		// Robolectric's telephony shadow reports an incoming call ringing, the event auto-answer
		// reacts to.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "1069012345");
		host.pump(500);
		// the platform offers no answer call to apps: the screen answers with the headset button
		Intent answer = shadowOf(host.app).getBroadcastIntents().get(broadcasts);
		assertEquals(Intent.ACTION_MEDIA_BUTTON, answer.getAction());
		// Going back to idle ends the call, after which the dial activity is current again.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		host.pump(1200);
		assertTrue(host.current() instanceof DialActivity);
	}

	@Test
	public void withoutAnAccountTheCallAsksToLogIn() {
		// No loggedIn call, so there is no account; the tab is opened plainly and callFromDialTab
		// reuses it.
		tab = host.open(NetPhoneMainTab.class);
		callFromDialTab("13900123456");
		dialog("您尚未登录，登录后才可以拨打电话，现在马上去登录吧！").getButton(-1).performClick();
		host.pump(500);
		assertTrue(host.current() instanceof LoginActivity);
		// The refusal happens before any request: the server never saw /mobile/call.
		assertTrue(host.server.requests().stream().noneMatch(r -> r.path().equals("/mobile/call")));
	}

	@Test
	public void directModeCallsThroughTheSipEngine() {
		host.loggedIn("13800138000", "123456", 1000);
		tab = DialKit.mainTab(host, 0);
		DialModeActivity modes = host.open(DialModeActivity.class);
		assertTrue(((RadioButton) modes.findViewById(R.id.call_accb_radio)).isChecked());
		((RadioButton) modes.findViewById(R.id.voipcall_radio)).performClick();
		modes.finish();
		host.pump(300);
		// Reopening the mode screen proves the VoIP choice was stored and replaced the default
		// callback mode.
		DialModeActivity again = host.open(DialModeActivity.class);
		assertTrue(((RadioButton) again.findViewById(R.id.voipcall_radio)).isChecked());
		assertFalse(((RadioButton) again.findViewById(R.id.call_accb_radio)).isChecked());
		again.finish();
		// Receiver keeps its engine in a static field that outlives a test, so it is cleared to
		// keep an earlier test's engine and calls out of this one.
		ReflectionHelpers.setStaticField(Receiver.class, "engine", null);
		callFromDialTab("13900123456");
		confirmFirstCallNotice();
		assertTrue(host.current() instanceof OutgoingScreen);
		assertTrue(host.screen(), host.screen().contains("正在呼叫  13900123456"));
		host.pump(300);
		assertEquals("[13900123456]", Receiver.engine(host.app).calls.toString());
		// A direct call never asks the server for a callback.
		assertTrue(host.server.accountByPhone("13800138000").callbacks.isEmpty());
	}

	@Test
	public void failedDirectCallSaysSoAndBackClosesTheNotice() {
		host.loggedIn("13800138000", "123456", 1000);
		// The dial mode is written straight to preferences instead of through the mode screen.
		PrefsStore.putPrefInt(host.app, "dialMode", 2);
		// An engine whose call always returns false makes the direct call fail.
		ReflectionHelpers.setStaticField(Receiver.class, "engine", new Receiver() {
			@Override
			public boolean call(String number, boolean force) {
				return false;
			}
		});
		callFromDialTab("13900123456");
		confirmFirstCallNotice();
		AlertDialog failed = dialog("直拨失败，请稍后再试");
		// Back, rather than a dialog button, must dismiss the failure notice.
		failed.onBackPressed();
		host.pump(100);
		assertFalse(failed.isShowing());
	}

	@Test
	public void withoutANetworkTheSystemPhoneCalls() {
		host.loggedIn("13800138000", "123456", 1000);
		tab = DialKit.mainTab(host, 0);
		ConnectivityManager net = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A null active network makes the app find no connection.
		shadowOf(net).setActiveNetworkInfo(null);
		callFromDialTab("13900123456");
		// Button -2 is DialogInterface.BUTTON_NEGATIVE, which here hands the number to the system
		// phone.
		dialog("当前网络不支持省钱电话拨打，马上检查网络设置吧！").getButton(-2).performClick();
		host.pump(300);
		// host.external collects intents sent outside the app; the last one must be ACTION_CALL
		// with a tel: URI for the dialed number.
		Intent call = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900123456", call.getDataString());
	}
}
