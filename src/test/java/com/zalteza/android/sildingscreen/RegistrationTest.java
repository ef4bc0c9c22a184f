package com.zalteza.android.sildingscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.widget.EditText;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.SMSBroadcastTool;
import com.zalteza.android.AppHost;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSmsManager.TextSmsParams;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.StandInServer;

/** Registration: one click (known number or by SMS), by typed number, by voice; the status alert. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationTest {
	@Rule
	public final AppHost host = new AppHost();

	private long requests(String path) {
		return host.server.requests().stream().filter(r -> r.path().equals(path)).count();
	}

	@Test
	public void oneClickWithKnownNumberRegistersItAndGoesToTheMainTab() {
		// With a known line number, one-click registers that number without sending an SMS.
		shadowOf((TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE)).setLine1Number("13812345678");
		assertTrue(host.launch() instanceof AutoRegisterActivity);
		host.click(R.id.welcome_apn_register_btn);
		host.await(() -> host.showing("注册成功"), 20000);
		StandInServer.Account account = host.server.accountByPhone("13812345678");
		assertEquals(account.kcid, host.pref("PREFS_ID_OF_KC"));
		assertEquals(account.password, host.pref("PREFS_PASSWORD_OF_KC"));
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(() -> host.current() instanceof NetPhoneMainTab, 3000);
	}

	@Test
	public void oneClickWithoutNumberRegistersBySms() {
		host.launch();
		host.click(R.id.welcome_apn_register_btn);
		// Without a number the app texts the service number; delivering that text to the server,
		// as if from 13912345678, creates the account.
		TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals(StandInServer.SERVICE_NUMBER, sent.getDestinationAddress());
		host.server.receiveSms("13912345678", sent.getText());
		host.await(() -> host.showing("注册成功"), 20000);
		assertEquals(host.server.accountByPhone("13912345678").kcid, host.pref("PREFS_ID_OF_KC"));
		assertEquals("13912345678", host.pref("PREFS_PHONE_NUMBER"));
	}

	@Test
	public void oneClickFailuresOfferSettingsOrLeadToManualRegistration() throws Exception {
		host.launch();
		ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
		NetworkInfo network = cm.getActiveNetworkInfo();
		// The saved NetworkInfo is restored further down to bring the connection back.
		shadowOf(cm).setActiveNetworkInfo(null);
		host.click(R.id.welcome_apn_register_btn);
		assertEquals("未连接网络，马上检查网络设置吧！", shadowOf(host.dialog()).getMessage().toString());
		// The dialog's positive button opens the wireless settings screen through an external
		// intent.
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(100);
		assertEquals("android.settings.WIRELESS_SETTINGS", host.external.get(host.external.size() - 1).getAction());

		shadowOf(cm).setActiveNetworkInfo(network);
		host.click(R.id.welcome_apn_register_btn);
		// the registration SMS could not be sent
		shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getSentIntent()
				.send(host.app, SmsManager.RESULT_ERROR_GENERIC_FAILURE, null);
		// Sending the error result through the SMS's sent PendingIntent moves the app to manual
		// registration with a toast.
		host.await(() -> host.current() instanceof ManualRegisterActivity, 3000);
		assertEquals("发送信息失败，请确保手机能正常发信息", ShadowToast.getTextOfLatestToast());

		// sent, but no account SMS comes back within 30 s
		host.open(AutoRegisterActivity.class);
		host.click(R.id.welcome_apn_register_btn);
		// 31 s is just past the waiting window, so the timeout path runs.
		host.pump(31000);
		assertTrue(host.current() instanceof ManualRegisterActivity);
		assertEquals("一键注册失败，请手动注册", ShadowToast.getTextOfLatestToast());
		assertEquals("", host.pref("PREFS_ID_OF_KC"));
	}

	/** The account SMS the server sends, held back until the phone network hands it on. */
	private StandInServer.Sms registerByNumber(String number) {
		// A CopyOnWriteArrayList lets the await read the outbox while the server's listener adds
		// to it.
		List<StandInServer.Sms> outbox = new CopyOnWriteArrayList<>();
		host.server.setSmsListener(outbox::add);
		host.launch();
		host.open(ManualRegisterActivity.class, new Intent().putExtra("nocmwap", 0));
		((EditText) host.current().findViewById(R.id.welcome_manual_number_etv)).setText(number);
		host.click(R.id.welcome_manual_register_btn);
		// Waiting for both the SMS and the registered SMSBroadcastTool receiver ensures the app is
		// listening before the SMS is delivered.
		host.await(() -> !outbox.isEmpty() && shadowOf(host.app).getRegisteredReceivers().stream()
				.anyMatch(w -> w.getBroadcastReceiver() instanceof SMSBroadcastTool), 10000);
		return outbox.get(0);
	}

	@Test
	public void manualRegistrationLogsInWithTheAccountSms() {
		StandInServer.Sms sms = registerByNumber("13712345678");
		host.receiveSms(sms.from(), sms.body());
		host.await(() -> host.showing("注册成功"), 20000);
		// the status text is the login reply's msg, which greets a new account
		assertEquals("欢迎使用省钱电话，注册赠送的1.00元话费已到账", shadowOf(host.dialog()).getMessage().toString());
		assertEquals(host.server.accountByPhone("13712345678").kcid, host.pref("PREFS_ID_OF_KC"));
		assertEquals("13712345678", host.pref("PREFS_PHONE_NUMBER"));
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.await(() -> host.current() instanceof NetPhoneMainTab, 3000);
		// the SMS store had the account SMS too, and its second login greets no more; the next start still does
		host.await(() -> requests("/mobile/login") == 2, 3000);
		host.launch();
		host.await(() -> host.showing("提示"), 10000);
		assertEquals("欢迎使用省钱电话，注册赠送的1.00元话费已到账", shadowOf(host.dialog()).getMessage().toString());
	}

	@Test
	public void otherSmsAreIgnoredAndTheAccountSmsIsAlsoReadFromTheInbox() {
		StandInServer.Sms sms = registerByNumber("13712345678");
		// An account-style SMS from another number and a service-number SMS of another kind are
		// both ignored: no login request and nothing stored.
		host.receiveSms("13600000000", "您的账号：100001，密码：111111，");
		host.receiveSms(StandInServer.SERVICE_NUMBER, "【省钱电话】您正在绑定新手机，验证码123456，请勿告诉他人。");
		host.pump(1000);
		assertEquals(0, requests("/mobile/login"));
		assertEquals("", host.pref("PREFS_ID_OF_KC"));
		// the SMS broadcast went to another app; the SMS store still gets it
		host.receiveSmsInInbox(sms.from(), sms.body());
		host.await(() -> host.showing("注册成功"), 20000);
		assertEquals(host.server.accountByPhone("13712345678").kcid, host.pref("PREFS_ID_OF_KC"));
	}

	@Test
	public void manualRegistrationRejectsShortAndInvalidNumbers() {
		host.open(ManualRegisterActivity.class, new Intent().putExtra("nocmwap", 0));
		EditText number = host.current().findViewById(R.id.welcome_manual_number_etv);
		// Ten digits and an eleven-digit number the app rejects get different toasts; neither
		// reaches /mobile/register.
		number.setText("1381234567");
		host.click(R.id.welcome_manual_register_btn);
		assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
		number.setText("12345678901");
		host.click(R.id.welcome_manual_register_btn);
		assertEquals("请输入正确的11位手机号", ShadowToast.getTextOfLatestToast());
		host.pump(500);
		assertEquals(0, requests("/mobile/register"));
	}

	@Test
	public void voiceRegistrationOpensLoginAndCallsTheHotline() {
		host.open(ManualRegisterActivity.class, new Intent().putExtra("nocmwap", 0));
		// The voice button opens LoginActivity and places an ACTION_CALL to the hotline, which is
		// captured in host.external.
		host.click(R.id.voice_register_btn);
		host.pump(100);
		assertTrue(host.current() instanceof LoginActivity);
		Intent call = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:4006001234", call.getDataString());
	}

	@Test
	public void mainTabShowsTheStatusTextOnce() {
		host.loggedIn("13812345678", "523817", 100);
		// the status text that registration left
		AppConfig.currentStatus = "恭喜您注册成功，赠送1元话费";
		assertTrue(host.launch() instanceof NetPhoneMainTab);
		host.await(() -> host.showing("提示"), 10000);
		assertEquals("恭喜您注册成功，赠送1元话费", shadowOf(host.dialog()).getMessage().toString());
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Reopening with isNormalFlow false shows no second status dialog.
		host.open(NetPhoneMainTab.class, new Intent().putExtra("isNormalFlow", false));
		host.pump(1000);
		assertFalse(host.showing("提示"));
	}
}
