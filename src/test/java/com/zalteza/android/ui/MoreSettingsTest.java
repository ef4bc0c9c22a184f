/*
 * Drives the More tab, the Settings screen and the upgrade screen against the AppHost rule and its
 * server. It asserts which activity each tap starts, which login prompts appear while logged out,
 * and which URLs and titles the web pages get. Each test first checks the logged-out state. It
 * then calls host.loggedIn and reopens the screen so it is rebuilt for the signed-in user, and
 * ends with the offline and exit paths. The helpers read and remove entries from the shadowed
 * application's queue of started activities, so each checked tap needs exactly one read before the
 * next tap.
 */
package com.zalteza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.Md5Utils;
import com.zalteza.android.AppHost;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.sildingscreen.LoginActivity;

import codec.url.util.UrlBuilder;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Issue 11: the More tab, Settings and the VIP and official-site pages. */
@RunWith(RobolectricTestRunner.class)
public class MoreSettingsTest {
	/**
	 * The rule supplies the application, the server and the helpers for opening screens and
	 * pumping the main looper. JUnit builds a new test instance per test, so each test gets a
	 * fresh rule.
	 */
	@Rule
	public final AppHost host = new AppHost();

	/** The screen the last tap started, without opening it. */
	private Intent started() {
		// getNextStartedActivity removes the oldest started intent from the shadow's queue, so a
		// second read after one tap sees the next intent, or null if there is none.
		return shadowOf(host.app).getNextStartedActivity();
	}

	private String startedClass() {
		Intent intent = started();
		// Strips the app's package prefix so the arrays below can name screens briefly; for
		// example a SettingActivity in the ui package yields ".ui.SettingActivity". A tap that
		// started nothing makes started() return null, and this line then throws.
		return intent.getComponent().getClassName().replace("com.zalteza.android", "");
	}

	private void offline() {
		// With a null active network, the screens' connectivity checks treat the phone as offline,
		// so later taps show the no-network toast instead of opening anything.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/**
	 * Accepts the newest alert dialog and checks that accepting it leads to the login screen. It
	 * returns the dialog's message so the caller can tell which prompt was shown.
	 */
	private String loginPromptThenLogin() {
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		String message = shadowOf(prompt).getMessage().toString();
		prompt.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling the looper after the click lets any work the click posted run before the started
		// login screen is checked.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoginActivity.class.getName(), started().getComponent().getClassName());
		return message;
	}

	@Test
	public void moreTabRowsOpenTheirScreensWithTheirChecksAndBackAsks() {
		NetPhoneMainTab tab = host.open(NetPhoneMainTab.class);
		KcMoreActivity more = host.openInTab(tab, "more");
		assertEquals("更多", ((TextView) more.findViewById(R.id.sys_title_txt)).getText().toString());
		more.findViewById(R.id.more_signin_id).performClick();
		// While logged out, the sign-in row and the credit-share row both answer with a login
		// prompt instead of opening their screens, each with its own message.
		assertEquals(more.getString(R.string.sign_in_login_prompt), loginPromptThenLogin());
		more.findViewById(R.id.share_charge_layout).performClick();
		assertEquals(more.getString(R.string.chargeshare_prompt), loginPromptThenLogin());
		more.findViewById(R.id.btn_nav_right).performClick();
		assertEquals(".ui.SettingActivity", startedClass());

		// From here on a user is signed in. loggedIn returns the account's kcid, which the
		// expected URLs below embed.
		String kcid = host.loggedIn("13800138000", "123456", 2000);
		long now = System.currentTimeMillis() / 1000;
		// Inserts one extra More menu entry whose window runs from ten seconds ago to an hour
		// ahead, so it is current now. The tab is reopened afterwards so it rebuilds its rows with
		// this entry.
		host.app.getContentResolver().insert(
				android.net.Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/more_menu"),
				row(9, "流量特惠", "http://pages.example/flow", now - 10, now + 3600));
		more = host.openInTab(tab, "more");
		// The two arrays are parallel: the row at each index must start the screen at the same
		// index in the second array.
		int[] rows = { R.id.more_signin_id, R.id.more_favourate_id, R.id.more_makemoeny_id, R.id.ticketBooking_layout,
				R.id.share_charge_layout, R.id.more_backup_contact_id };
		String[] screens = { ".ui.KcSigninFirstActivity", ".ui.KcFavourableActivity", ".recommend.RecommendActivity",
				".view.TicketBookingActivity", ".view.ChargeShareActivity", ".KcHtmlActivity" };
		for (int i = 0; i < rows.length; i++) {
			more.findViewById(rows[i]).performClick();
			assertEquals(screens[i], startedClass());
		}
		more.findViewById(R.id.more_vip_layout).performClick();
		Intent vip = started();
		assertEquals("VIP中心", vip.getStringExtra("title"));
		// The expected VIP link is rebuilt step by step: pass is the MD5 of the password, target
		// is the built path, and key is the MD5 of kcid, pass and target concatenated in that
		// order.
		String pass = Md5Utils.md5("123456");
		String target = UrlBuilder.build("/vip");
		assertEquals("https://portal.example/autoLogin.php?kcId=" + kcid + "&pass=" + pass + "&targetUrl=" + target
				+ "&key=" + Md5Utils.md5(kcid + pass + target) + "&encode=64&partner=" + AppConfig.payChannel,
				vip.getStringExtra("url"));
		LinearLayout extra = more.findViewById(R.id.changeLayout);
		// The inserted entry is expected as the second-to-last child of changeLayout. Any change
		// in how many children follow it shifts this index.
		View menuRow = extra.getChildAt(extra.getChildCount() - 2);
		menuRow.performClick();
		Intent page = started();
		assertEquals("流量特惠", page.getStringExtra("title"));
		// The entry's own URL gets the signed-in kcid appended as a uid query parameter.
		assertEquals("http://pages.example/flow?uid=" + kcid, page.getStringExtra("url"));

		offline();
		// Offline, the sign-in row shows the no-network toast even though the user is logged in.
		more.findViewById(R.id.more_signin_id).performClick();
		assertEquals(more.getString(R.string.not_network_connon_msg), ShadowToast.getTextOfLatestToast());
		// Back on the More tab asks for confirmation; accepting it and idling the looper finishes
		// the activity.
		more.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("确定要退出吗？", shadowOf(ask).getMessage().toString());
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(more.isFinishing());
	}

	/**
	 * Builds a more_menu row with the columns this test relies on. The tips and icon fields are
	 * empty strings, and the times are in seconds to match the now value the caller divides by
	 * 1000.
	 */
	private static android.content.ContentValues row(int id, String title, String url, long start, long end) {
		android.content.ContentValues v = new android.content.ContentValues();
		v.put("_id", id);
		v.put("title", title);
		v.put("tips", "");
		v.put("url", url);
		v.put("icon_path", "");
		v.put("icon_url", "");
		v.put("start_time", start);
		v.put("end_time", end);
		return v;
	}

	@Test
	public void settingsRowsOpenTheirScreensAndCloseOnRebind() {
		SettingActivity settings = host.open(SettingActivity.class);
		// Logged out, the account row offers login and the upgrade row is gone.
		assertEquals("登录帐号", ((TextView) settings.findViewById(R.id.accounttext)).getText().toString());
		assertEquals(View.GONE, settings.findViewById(R.id.set_upgrade_id).getVisibility());
		settings.findViewById(R.id.set_check_money_id).performClick();
		assertEquals(settings.getString(R.string.seach_balance_login_prompt), loginPromptThenLogin());

		String kcid = host.loggedIn("13800138000", "123456", 2000);
		// Sets an upgrade package URL before the screen is reopened; the upgrade row in the list
		// below is then expected to open the upgrade screen.
		PrefsStore.prefTextFifteen = host.server.apkUrl();
		settings = host.open(SettingActivity.class);
		assertEquals("切换帐号", ((TextView) settings.findViewById(R.id.accounttext)).getText().toString());
		int[] rows = { R.id.set_check_money_id, R.id.set_check_bill_list_id, R.id.set_find_pwd_id, R.id.set_autoAnswer,
				R.id.set_register_id, R.id.set_login_id, R.id.set_bind_phone_id, R.id.set_call_disp_id,
				R.id.set_customerservice_id, R.id.set_upgrade_id, R.id.set_about_id, R.id.dial_mode };
		String[] screens = { ".ui.KcSearchBalanceActivity", ".KcHtmlActivity", ".ui.KcFindPwdActivity",
				".ui.AutoAnswerSetting", ".sildingscreen.ManualRegisterActivity", ".sildingscreen.LoginActivity",
				".ui.KcRebindActivity", ".ui.KcCallDisplayActivity", ".ui.KcCustomerServiceActivity",
				".ui.KcUpgradeActivity", ".ui.KcAboutActivity", ".ui.DialModeActivity" };
		for (int i = 0; i < rows.length; i++) {
			settings.findViewById(rows[i]).performClick();
			assertEquals(screens[i], startedClass());
		}
		// Three pages are bundled assets. The fourth is an auto-login link built with index.php as
		// its target, using the same pass and key scheme as the VIP link in the first test.
		int[] pages = { R.id.set_cost_info_id, R.id.set_recharge_info_id, R.id.set_help_id, R.id.set_guanwang_id };
		String pass = Md5Utils.md5("123456");
		String target = UrlBuilder.build("index.php");
		String[] urls = { "file:///android_asset/price.html", "file:///android_asset/recharge.html",
				"file:///android_asset/help.html", "http://wap.callapp.example/autoLogin.php?kcId=" + kcid + "&pass="
						+ pass + "&targetUrl=" + target + "&key=" + Md5Utils.md5(kcid + pass + target)
						+ "&encode=64&partner=" + AppConfig.payChannel };
		String[] titles = { "资费说明", "充值说明", "帮助中心", "省钱电话官网" };
		for (int i = 0; i < pages.length; i++) {
			settings.findViewById(pages[i]).performClick();
			Intent page = started();
			assertEquals(urls[i], page.getStringExtra("url"));
			assertEquals(titles[i], page.getStringExtra("title"));
		}

		offline();
		// Binding a phone needs the network, so offline it toasts instead of opening the rebind
		// screen.
		settings.findViewById(R.id.set_bind_phone_id).performClick();
		assertEquals(settings.getString(R.string.not_network_connon_msg), ShadowToast.getTextOfLatestToast());

		// the rebind screen sets the flag before it broadcasts
		AppConfig.closeSettingView = true;
		// With the flag set, this broadcast makes the open settings screen finish; the pump lets
		// the receiver run first.
		host.app.sendBroadcast(new Intent("com.sangcall.action.closesettingview"));
		host.pump(100);
		assertTrue(settings.isFinishing());
	}

	@Test
	public void upgradeScreenSaysUpToDateOrOffersTheKnownUpdate() {
		KcUpgradeActivity upgrade = host.open(KcUpgradeActivity.class);
		upgrade.findViewById(R.id.check_upgrade).performClick();
		// Pumps 2100 ms so the check completes before its toast is read. With no update URL
		// stored, the screen reports the installed version as current.
		host.pump(2100);
		assertEquals("您的省钱电话版本已是最新版本，无需升级！", ShadowToast.getTextOfLatestToast());

		// Storing an APK URL and release notes turns the next check into an update offer. Its
		// message is the fixed intro string followed by the notes.
		PrefsStore.prefTextFifteen = host.server.apkUrl();
		PrefsStore.prefTextSixteen = "修复了通话断线的问题";
		upgrade.findViewById(R.id.check_upgrade).performClick();
		host.pump(2100);
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(upgrade.getString(R.string.check_upgrade_info) + "修复了通话断线的问题",
				shadowOf(offer).getMessage().toString());
	}
}
