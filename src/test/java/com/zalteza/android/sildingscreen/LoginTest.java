package com.zalteza.android.sildingscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.NetPhoneMainTab;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login with account (id or phone) and password. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
	@Rule
	public final AppHost host = new AppHost();

	/** From the registration screen's "登录". */
	private void openLogin() {
		host.launch();
		host.current().findViewById(R.id.btn_nav_right).performClick();
		host.pump(100);
		assertTrue(host.current() instanceof LoginActivity);
	}

	private void login(String account, String password) {
		((EditText) host.current().findViewById(R.id.welcome_logon)).setText(account);
		((EditText) host.current().findViewById(R.id.welcome_logon_pwd)).setText(password);
		host.current().findViewById(R.id.welcome_manual_login_btn).performClick();
	}

	@Test
	public void loginStoresTheAccountAndOpensTheMainTab() {
		// addAccount returns the account id, which login stores under PREFS_ID_OF_KC even though
		// the phone number was typed.
		String kcid = host.server.addAccount("13800001111", "pw1234", 500);
		openLogin();
		login("13800001111", "pw1234");
		host.await(() -> host.current() instanceof NetPhoneMainTab, 10000);
		assertEquals("保存成功！您现在就可以拨打电话啦！", ShadowToast.getTextOfLatestToast());
		assertEquals(kcid, host.pref("PREFS_ID_OF_KC"));
		assertEquals("pw1234", host.pref("PREFS_PASSWORD_OF_KC"));
		assertEquals("13800001111", host.pref("PREFS_PHONE_NUMBER"));
	}

	@Test
	public void loginRefusalsAreToastedAndStoreNothing() {
		String kcid = host.server.addAccount("13800001111", "pw1234", 500);
		openLogin();
		// A wrong password is only refused by the server, so that toast is awaited.
		login(kcid, "wrong");
		host.await(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 10000);
		// Empty fields are refused locally and shown as a toast at once.
		login("", "pw1234");
		assertEquals("请输入帐号", ShadowToast.getTextOfLatestToast());
		login(kcid, "");
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		ConnectivityManager cm = host.app.getSystemService(ConnectivityManager.class);
		shadowOf(cm).setActiveNetworkInfo((NetworkInfo) null);
		// With no active network the login is refused before any request is made.
		login(kcid, "pw1234");
		assertEquals("网络未连接,请先打开网络...", ShadowToast.getTextOfLatestToast());
		host.pump(500);
		assertTrue(host.current() instanceof LoginActivity);
		// After the refusals the stored account id is still empty.
		assertEquals("", host.pref("PREFS_ID_OF_KC"));
		// Exactly one request reached /mobile/login, the wrong-password one; the empty and offline
		// attempts never left the app.
		assertEquals(1, host.server.requests().stream().filter(r -> r.path().equals("/mobile/login")).count());
	}
}
