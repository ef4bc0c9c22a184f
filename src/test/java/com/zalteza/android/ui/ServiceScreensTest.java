/*
 * Exercises the daily sign-in, call display, customer service and about screens against the host's
 * server. Each test checks both the dialog or toast the user sees and the account state the server
 * keeps. Results arrive asynchronously, so the helpers poll with host.await for a visible change,
 * with a three-second limit, rather than pumping a fixed time. Request counts on the server show
 * whether an answer came from the phone or from the server.
 */
package com.zalteza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.base.PrefsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDate;

import standin.StandInServer;

/** Issue 11: daily sign-in, call display, customer service and about. */
@RunWith(RobolectricTestRunner.class)
public class ServiceScreensTest {
	@Rule
	public final AppHost host = new AppHost();

	private String signIn(KcSigninFirstActivity screen) {
		// Clearing the shadow's dialog record first means message() can only see a dialog opened
		// by this tap, never the result of an earlier sign-in.
		ShadowAlertDialog.reset();
		screen.findViewById(R.id.SignInButton_now_first).performClick();
		// With no dialog yet, message() is empty and already differs from the in-progress text.
		// The wait therefore relies on the tap opening the progress dialog before this check runs.
		host.await(() -> !message().equals("正在签到,请稍候..."), 3000);
		return message();
	}

	/**
	 * Returns the newest alert dialog's message, or an empty string when none has been shown since
	 * the last reset.
	 */
	private static String message() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		return dialog == null ? "" : shadowOf(dialog).getMessage().toString();
	}

	private long signInRequests() {
		// Counts every request the server received on the sign-in path, so a sign-in answered on
		// the phone leaves the count unchanged.
		return host.server.requests().stream().filter(r -> r.path().equals("/mobile/sign_in")).count();
	}

	@Test
	public void signInWinsMinutesOnceADay() {
		String kcid = host.loggedIn("13800138000", "123456", 2000);
		KcSigninFirstActivity screen = (KcSigninFirstActivity) host.openFromMoreTab(R.id.more_signin_id);
		// A first sign-in adds five minutes of call time on the server.
		assertEquals("签到成功,恭喜您获得5分钟的通话时间!", signIn(screen));
		assertEquals(5, host.server.account(kcid).callMinutes);
		// The second sign-in on the same day gets the already-signed message without a second
		// request, as the count of one shows.
		assertEquals("您今天已经签到成功!", signIn(screen));
		assertEquals(1, signInRequests());
	}

	@Test
	public void signInShowsTheServersAnswerForTheThirdDayAndForAnotherPhonesSignIn() {
		String kcid = host.loggedIn("13800138000", "123456", 2000);
		StandInServer.Account account = host.server.account(kcid);
		// Two earlier days, the last one yesterday, make today's sign-in the third in a row, which
		// the server rewards with ten minutes.
		account.signInDays = 2;
		account.lastSignIn = LocalDate.now().minusDays(1);
		KcSigninFirstActivity screen = host.open(KcSigninFirstActivity.class);
		assertEquals("连续三天签到成功,恭喜您获得10分钟的通话时间!", signIn(screen));
		// signed in today on another phone: the stored date is older, the server refuses
		PrefsStore.putPrefLong(host.app, "checkInTime", 0L);
		assertEquals("您今天已经签到过了，明天再来吧！", signIn(screen));
		// Both sign-ins in this test reached the server: the one that earned the reward and the
		// one that was refused.
		assertEquals(2, signInRequests());
	}

	private String confirm(KcCallDisplayActivity screen, int button) {
		screen.findViewById(button).performClick();
		// Presses the action button and accepts the confirm dialog. It then waits for one more
		// toast than had been shown, so the returned text is the server's answer rather than an
		// older toast.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		int shown = ShadowToast.shownToastCount();
		host.await(() -> ShadowToast.shownToastCount() > shown, 3000);
		return ShadowToast.getTextOfLatestToast();
	}

	@Test
	public void callDisplayIsOpenedStoppedAndCancelledOnTheServer() {
		String kcid = host.loggedIn("13800138000", "123456", 1000);
		KcCallDisplayActivity screen = host.open(KcCallDisplayActivity.class);
		TextView state = screen.findViewById(R.id.call_display_state);
		// The state line is filled asynchronously from the server, so it is awaited before any
		// button is used.
		host.await(() -> state.getText().toString().equals("当前状态：未开通"), 3000);

		screen.findViewById(R.id.call_display_open).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(screen.getString(R.string.open_calldisplay_confirm), shadowOf(ask).getTitle().toString());
		// Opening costs 500 fen: the account starts with 1000, keeps 500, and its displayState
		// becomes 1. Stopping sets it to 2, and cancelling brings back the not-open state text.
		assertEquals("来电显示开通成功", confirm(screen, R.id.call_display_open));
		assertEquals("当前状态：已开通", state.getText().toString());
		assertEquals(1, host.server.account(kcid).displayState);
		assertEquals(500, host.server.account(kcid).basicFen);
		assertEquals("来电显示已暂停", confirm(screen, R.id.call_display_stop));
		assertEquals(2, host.server.account(kcid).displayState);
		assertEquals("来电显示已取消", confirm(screen, R.id.call_display_cancel));
		assertEquals("当前状态：未开通", state.getText().toString());

		// Setting the server state to 2 directly and then refreshing shows that the screen reads
		// its state from the server, not from its own last action.
		host.server.account(kcid).displayState = 2;
		screen.findViewById(R.id.call_display_refresh).performClick();
		host.await(() -> state.getText().toString().equals("当前状态：已暂停"), 3000);
	}

	@Test
	public void callDisplayCannotOpenWithTooLittleBalance() {
		// 100 fen is below the 500 needed, so the open request is refused. The state stays 0, and
		// the toast names the 5.00 price.
		String kcid = host.loggedIn("13800138000", "123456", 100);
		KcCallDisplayActivity screen = host.open(KcCallDisplayActivity.class);
		TextView state = screen.findViewById(R.id.call_display_state);
		host.await(() -> state.getText().toString().equals("当前状态：未开通"), 3000);
		assertEquals("余额不足，开通来电显示需要5.00元", confirm(screen, R.id.call_display_open));
		assertEquals("当前状态：未开通", state.getText().toString());
		assertEquals(0, host.server.account(kcid).displayState);
	}

	@Test
	public void customerServiceAndAboutShowTheServersServicePhone() {
		host.server.setServicePhone("4008001234");
		host.loggedIn("13800138000", "123456", 2000);
		host.launch();
		// After launch, the test waits until the server's service phone has been stored in the
		// service_phone preference before opening the screens that show it.
		host.await(() -> PrefsStore.getPrefString(host.app, "service_phone").length() > 0, 3000);
		KcCustomerServiceActivity service = host.open(KcCustomerServiceActivity.class);
		assertEquals("4008001234", ((TextView) service.findViewById(R.id.service_phone_text)).getText().toString());
		service.findViewById(R.id.service_call_button).performClick();
		Intent call = shadowOf(host.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// The call button starts a direct call to that same number.
		assertEquals("tel:4008001234", call.getDataString());

		KcAboutActivity about = host.open(KcAboutActivity.class);
		assertEquals("4008001234", ((TextView) about.findViewById(R.id.kf_mobile)).getText().toString());
		assertEquals("版本号：V 1.0.0", ((TextView) about.findViewById(R.id.version_info_textview)).getText().toString());
		assertTrue(host.screen().contains("关于省钱电话"));
	}
}
