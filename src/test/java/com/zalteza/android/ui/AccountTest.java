package com.zalteza.android.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.view.View;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.KcHtmlActivity;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.sildingscreen.LoginActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Find password, change password, change the bound phone, balance. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	@Rule
	public final AppHost host = new AppHost();

	/** Clicks and waits for the answer the screen shows as a toast. */
	private void clickAndAwaitToast(int id, String toast) {
		host.click(id);
		// Waits up to 10 s for the exact toast, because the answer comes back from the server
		// after the click.
		host.await(() -> toast.equals(ShadowToast.getTextOfLatestToast()), 10000);
	}

	private String newestSms() {
		// Sorting by date desc puts the newest SMS first; callers only use this after a step that
		// puts an SMS in the inbox.
		try (Cursor c = host.app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, "date desc")) {
			c.moveToFirst();
			return c.getString(c.getColumnIndex("body"));
		}
	}

	private void back() {
		host.click(R.id.btn_nav_left);
	}

	@Test
	public void findPasswordSendsItBySmsAndBackReturnsToLogin() {
		host.server.addAccount("13800001111", "pw1234", 500);
		host.open(LoginActivity.class);
		host.click(R.id.goGetPwd);
		assertTrue(host.current() instanceof KcFindPwdActivity);
		host.type(R.id.e_acount, "123");
		host.click(R.id.e_login);
		// A three-digit number is rejected locally, before any request.
		assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
		host.type(R.id.e_acount, "13900009999");
		// An unregistered number is refused by the server.
		clickAndAwaitToast(R.id.e_login, "该号码未注册或未绑定账号");
		host.type(R.id.e_acount, "13800001111");
		clickAndAwaitToast(R.id.e_login, "密码已通过短信发送到您绑定的手机，请注意查收");
		host.pump(500);
		// After the send, the newest SMS in the inbox carries the stored password.
		assertTrue(newestSms().contains("密码：pw1234"));
		back();
		assertTrue(host.current() instanceof LoginActivity);
	}

	@Test
	public void findPasswordBackReturnsToWhereItWasOpened() {
		Activity settings = host.open(SettingActivity.class);
		host.click(R.id.set_find_pwd_id);
		back();
		// Opened from settings, back returns to that same settings activity.
		assertEquals(settings, host.current());

		// the login prompt of a row that needs an account
		host.click(R.id.set_check_money_id);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(100);
		host.click(R.id.goGetPwd);
		back();
		assertTrue(host.current() instanceof LoginActivity);
		// The login screen reached this way shows the manual register button.
		assertEquals(View.VISIBLE, host.current().findViewById(R.id.welcome_manual_reg_btn).getVisibility());
		back();

		host.loggedIn("13800001111", "pw1234", 500);
		// Once logged in, the bind-phone row opens KcRebindActivity, whose login_tips opens
		// find-password; back returns to the rebind screen.
		host.click(R.id.set_bind_phone_id);
		host.click(R.id.login_tips);
		back();
		assertTrue(host.current() instanceof KcRebindActivity);
		back();

		host.open(KcUpdatePwdActivity.class, new Intent().putExtra("old_goin", false));
		host.click(R.id.login_tips);
		back();
		assertTrue(host.current() instanceof KcUpdatePwdActivity);
	}

	private void changePassword(String old, String fresh, String again) {
		host.type(R.id.e_pwd, old);
		host.type(R.id.new_pwd, fresh);
		host.type(R.id.new_pwd2, again);
	}

	@Test
	public void changePasswordStoresTheNewOneHereAndOnTheServer() {
		// loggedIn returns the account id, which is used to read the server's copy of the account.
		String kcid = host.loggedIn("13800001111", "pw1234", 500);
		host.open(KcUpdatePwdActivity.class, new Intent().putExtra("old_goin", false));
		changePassword("pw1234", "newpw9", "newpw9");
		clickAndAwaitToast(R.id.e_login, "密码修改成功！");
		assertEquals("newpw9", host.pref("PREFS_PASSWORD_OF_KC"));
		assertEquals("newpw9", host.server.account(kcid).password);
		// A successful change clears the new-password field.
		assertEquals("", host.text(R.id.new_pwd));
	}

	@Test
	public void changePasswordChecksTheFieldsAndTheServerChecksTheOldOne() {
		String kcid = host.loggedIn("13800001111", "pw1234", 500);
		host.open(KcUpdatePwdActivity.class, new Intent().putExtra("old_goin", false));
		changePassword("", "newpw9", "newpw9");
		// These three refusals come from local checks against the stored password and the two new
		// entries, so their toasts are read at once.
		host.click(R.id.e_login);
		assertEquals("旧密码不能为空! ", ShadowToast.getTextOfLatestToast());
		changePassword("pw9999", "newpw9", "newpw9");
		host.click(R.id.e_login);
		assertEquals("原有密码输入错误，请重新输入", ShadowToast.getTextOfLatestToast());
		changePassword("pw1234", "newpw9", "newpw8");
		host.click(R.id.e_login);
		assertEquals("两次输入的密码不一致，请重新输入! ", ShadowToast.getTextOfLatestToast());
		// changed meanwhile on another phone
		host.server.account(kcid).password = "other1";
		changePassword("pw1234", "newpw9", "newpw9");
		// The local check passes with the stored pw1234, but the server holds other1 and refuses;
		// neither side's password changes.
		clickAndAwaitToast(R.id.e_login, "原密码错误");
		assertEquals("pw1234", host.pref("PREFS_PASSWORD_OF_KC"));
		assertEquals("other1", host.server.account(kcid).password);
	}

	private String codeFromSms() {
		// Takes the six digits after the code label in the newest SMS, which the server sent
		// during rebinding.
		Matcher m = Pattern.compile("验证码(\\d{6})").matcher(newestSms());
		assertTrue(m.find());
		return m.group(1);
	}

	@Test
	public void rebindChangesTheBoundPhoneAndClosesSettings() {
		String kcid = host.loggedIn("13800001111", "pw1234", 500);
		Activity settings = host.open(SettingActivity.class);
		host.click(R.id.set_bind_phone_id);
		// The rebind title shows the currently bound phone.
		assertEquals("原绑定手机号：13800001111", host.text(R.id.titile));
		host.type(R.id.e_acount, "13900002222");
		host.type(R.id.e_pwd, "pw1234");
		clickAndAwaitToast(R.id.e_login, "获取成功，请稍后查看短信！");
		host.pump(500);
		host.type(R.id.validate_code_edit, codeFromSms());
		clickAndAwaitToast(R.id.e_login, "绑定成功，您现在可以拨打电话了！");
		assertEquals("13900002222", host.pref("PREFS_PHONE_NUMBER"));
		assertEquals("13900002222", host.server.account(kcid).phone);
		host.pump(200);
		// After a successful rebind the settings screen that opened it is finishing too.
		assertTrue(settings.isFinishing());
	}

	@Test
	public void rebindRefusesMissingInputWrongPasswordAndWrongCode() {
		String kcid = host.loggedIn("13800001111", "pw1234", 500);
		host.open(KcRebindActivity.class);
		host.type(R.id.e_acount, "1390");
		host.type(R.id.e_pwd, "pw1234");
		host.click(R.id.e_login);
		// A four-digit number is refused locally.
		assertEquals("请输入新手机号", ShadowToast.getTextOfLatestToast());
		host.type(R.id.e_acount, "13900002222");
		host.type(R.id.e_pwd, "");
		host.click(R.id.e_login);
		assertEquals("请输入密码!", ShadowToast.getTextOfLatestToast());
		host.type(R.id.e_pwd, "wrong");
		clickAndAwaitToast(R.id.e_login, "密码错误，请重新输入");
		host.type(R.id.e_pwd, "pw1234");
		clickAndAwaitToast(R.id.e_login, "获取成功，请稍后查看短信！");
		host.pump(500);
		host.click(R.id.e_login);
		// Once the code has been requested, an empty code field is refused before any request.
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		String code = codeFromSms();
		// The typed code is always different from the real one: 000000, or 111111 if the real code
		// is 000000.
		host.type(R.id.validate_code_edit, code.equals("000000") ? "111111" : "000000");
		clickAndAwaitToast(R.id.e_login, "验证码错误，请重新输入");
		assertEquals("13800001111", host.pref("PREFS_PHONE_NUMBER"));
		// The failed attempts leave both the stored phone and the server's phone unchanged.
		assertEquals("13800001111", host.server.account(kcid).phone);
	}

	@Test
	public void balanceShowsTheServersFiguresAndItsButtonsOpenRechargeAndBill() {
		String kcid = host.loggedIn("13800001111", "pw1234", 2050);
		host.server.account(kcid).giftFen = 100;
		host.server.account(kcid).vipDate = "2029-06-30";
		host.server.account(kcid).packYear = "年包500分钟";
		host.open(SettingActivity.class);
		host.click(R.id.set_check_money_id);
		Activity balance = host.current();
		host.await(() -> host.text(balance, R.id.balance).length() > 0, 10000);
		assertEquals(kcid, host.text(balance, R.id.account));
		// The balance is the base amount plus the gift, in fen: 2050 + 100 = 2150, shown as
		// "21.50元", with 20.5 and 1.0 listed separately.
		assertEquals("21.50元", host.text(balance, R.id.balance));
		assertEquals("基本账户余额:20.5元，赠送账户余额:1.0元。", host.text(balance, R.id.balanceinfo));
		assertEquals(host.server.account(kcid).validDate, host.text(balance, R.id.validity));
		assertEquals("2029-06-30", host.text(balance, R.id.vip_validity));
		assertEquals("年包500分钟", host.text(balance, R.id.pack_year));
		// The account has no monthly pack, so its row is hidden.
		assertEquals(View.GONE, balance.findViewById(R.id.pack_month_layout).getVisibility());

		host.click(R.id.recharge);
		assertTrue(host.current() instanceof NetPhoneMainTab);
		// The recharge button opens the main tab on tab index 2.
		assertEquals(2, ((NetPhoneMainTab) host.current()).getTabHost().getCurrentTab());
		// The bill button is on the balance activity left below, so it is clicked on that view
		// directly.
		balance.findViewById(R.id.check_list).performClick();
		host.pump(100);
		assertTrue(host.current() instanceof KcHtmlActivity);
		assertEquals("查询话单", host.current().getIntent().getStringExtra("title"));

		// another account, without VIP, on this phone
		host.loggedIn("13800002222", "pw5678", 100);
		Activity other = host.open(KcSearchBalanceActivity.class);
		// 100 fen is shown as "1.00元", and with no VIP date set the VIP field shows the not-opened
		// text.
		host.await(() -> host.text(other, R.id.balance).equals("1.00元"), 10000);
		assertEquals("尚未开通", host.text(other, R.id.vip_validity));
	}

	@Test
	public void balanceFailureShowsTheReason() {
		String kcid = host.loggedIn("13800001111", "pw1234", 2050);
		// Changing the password on the server makes the balance query fail with the server's
		// reason, and no total_balance is stored.
		host.server.account(kcid).password = "other1";
		host.open(KcSearchBalanceActivity.class);
		host.await(() -> "密码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("", host.pref("total_balance"));
	}
}
