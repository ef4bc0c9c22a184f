/*
 * Exercises the card top-up form KcRechargeAll. The tests cover each card type's title, digit
 * counters and spacing, the length checks that block an order with a toast, and the order the
 * server records on submit. They also cover the delayed trace that reports success or failure and
 * changes the balance. cardForm opens the form for an index into AppConfig.codeTable, and submit
 * fills and confirms it. threeMinutesPass cuts short the app's wait so the /mobile/traceorder
 * request goes out at once. The server's order list and result settings are the shared state that
 * tests write before a trace and read after it.
 */
package com.zalteza.android.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import standin.StandInServer;

/** Card top-up: per-type form, length rules, the order, and the result three minutes later. */
@RunWith(RobolectricTestRunner.class)
public class CardRechargeTest {
	@Rule
	public final AppHost host = new AppHost();

	/**
	 * type is an index into AppConfig.codeTable; the tests use 0, 1, 2 and 5 and tell the forms
	 * apart by title and counters.
	 */
	private KcRechargeAll cardForm(int type, String money) {
		return host.open(KcRechargeAll.class, new Intent().putExtra("mmMoneyType", AppConfig.codeTable[type]).putExtra("money", money));
	}

	/** Fills the form, submits, waits for the server's answer and confirms it. */
	private String submit(KcRechargeAll form, String serial, String pwd) {
		host.type(form, R.id.InputSerialField, serial);
		host.type(form, R.id.InputPwdField, pwd);
		form.findViewById(R.id.DoChargeButton).performClick();
		// The dialog first shows a progress text beginning with 正在; once the message no longer
		// starts with it, the server's answer has replaced it, waited for up to 60 seconds.
		host.await(() -> host.dialog().isShowing() && !String.valueOf(shadowOf(host.dialog()).getMessage()).startsWith("正在"), 60000);
		// Read before the click, since confirming closes the dialog.
		String message = shadowOf(host.dialog()).getMessage().toString();
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(300);
		return message;
	}

	/** The three minutes the app waits before asking for the order state pass at once. */
	private void threeMinutesPass() {
		// Looks through every live thread for one whose stack is inside TimeoutRunnable and
		// interrupts it, which ends its sleep early; await repeats the search for up to 20 seconds
		// until such a thread turns up.
		host.await(() -> {
			boolean found = false;
			for (Thread t : Thread.getAllStackTraces().keySet()) {
				for (StackTraceElement e : t.getStackTrace()) {
					// Only TIMED_WAITING threads are interrupted, so a TimeoutRunnable thread that
					// is already past its sleep is left alone.
					if (e.getClassName().equals(TimeoutRunnable.class.getName()) && t.getState() == Thread.State.TIMED_WAITING) {
						t.interrupt();
						found = true;
					}
				}
			}
			// Every matching thread is interrupted, not just the first, so several pending waits
			// end in one pass.
			return found;
		}, 20000);
	}

	private void awaitTrace(int answers) {
		// Counts every traceorder request the server has seen in this test, so the threshold is
		// cumulative rather than per call.
		host.await(() -> host.server.requests().stream().filter(r -> r.path().equals("/mobile/traceorder")).count() >= answers, 60000);
	}

	@Test
	public void cardTopUpPlacesTheOrderAndTheMainTabShowsTheResult() {
		host.loggedIn("13800138000", "123456", 2000);
		host.open(NetPhoneMainTab.class);
		host.pump(300);
		host.open(KcRechargeMain.class, new Intent().putExtra("money", "50")).findViewById(R.id.charge_mobile).performClick();
		host.pump(300);
		KcRechargeAll form = (KcRechargeAll) host.current();
		assertEquals("移动充值卡充值", host.text(form, R.id.sys_title_txt));
		assertEquals("(只支持全国卡 0/17)", host.text(form, R.id.cardNum));
		host.type(form, R.id.InputSerialField, "12345678901234567");
		host.type(form, R.id.InputPwdField, "123456789012345678");
		// The serial is grouped in fours from the left: 17 digits give 1234 5678 9012 3456 7, and
		// the counters now read 17/17 and 18/18.
		assertEquals("1234 5678 9012 3456 7", host.text(form, R.id.InputSerialField));
		// The password is spaced differently: 18 digits give a leading group of 2, then four
		// groups of 4, ending in a space.
		assertEquals("12 3456 7890 1234 5678 ", host.text(form, R.id.InputPwdField));
		assertEquals("(只支持全国卡 17/17)", host.text(form, R.id.cardNum));
		assertEquals("(只支持全国卡 18/18)", host.text(form, R.id.pwdNum));

		// Empty strings are typed here, yet the order below carries the digits typed above, so the
		// earlier entries stand.
		assertEquals("订单已经提交，3分钟后将返回充值结果提示，您可以查询余额确认金额！", submit(form, "", ""));
		StandInServer.Order order = host.server.orders().get(0);
		assertEquals("card", order.kind());
		assertEquals("12345678901234567", order.cardNo());
		assertEquals("123456789012345678", order.cardPwd());
		assertTrue(host.current() instanceof NetPhoneMainTab);

		// Result 0 reads back as success and, further down, 2 as failure.
		host.server.setOrderResult(order.orderid(), 0);
		threeMinutesPass();
		host.await(() -> String.valueOf(shadowOf(host.dialog()).getMessage()).contains("已经充值成功"), 60000);
		assertEquals("尊敬的用户,你刚提交的充值\n卡号为:12345678901234567\n充值密码:123456789012345678\n已经充值成功！",
				shadowOf(host.dialog()).getMessage().toString());
		// The balance, in fen, goes from the 2000 given at login to 7000: 2000 + 5000 for the 50
		// top-up.
		assertEquals(7000, host.server.account("100001").basicFen);
	}

	@Test
	public void eachCardTypeHasItsTitleCountersAndSpacing() {
		host.loggedIn("13800138000", "123456", 2000);
		KcRechargeAll unicom = cardForm(1, "30");
		assertEquals("联通充值卡充值", host.text(unicom, R.id.sys_title_txt));
		host.type(unicom, R.id.InputPwdField, "1234");
		assertEquals("123 4", host.text(unicom, R.id.InputPwdField));
		assertEquals("(4/19)", host.text(unicom, R.id.pwdNum));
		KcRechargeAll telecom = cardForm(2, "30");
		assertEquals("电信充值卡充值", host.text(telecom, R.id.sys_title_txt));
		assertEquals("(0/19)", host.text(telecom, R.id.cardNum));
		host.type(telecom, R.id.InputPwdField, "12345");
		assertEquals("1234 5", host.text(telecom, R.id.InputPwdField));
		KcRechargeAll own = cardForm(5, "30");
		assertEquals("省钱卡充值", host.text(own, R.id.sys_title_txt));
		// The own card form hides the serial row and counts 12 password digits.
		assertEquals(View.GONE, own.findViewById(R.id.cardNumLayout).getVisibility());
		assertEquals("(0/12)", host.text(own, R.id.pwdNum));
	}

	@Test
	public void lengthRulesPerCardTypeStopTheOrderWithAToast() {
		host.loggedIn("13800138000", "123456", 2000);
		// Each row is type, serial, password and expected toast; several toasts end in a space, so
		// the exact text is compared.
		String[][] cases = { // type, serial, password, toast
				{ "0", "1234", "12345678", "请输入充值卡号 " },
				{ "0", "1234567890", "1234", "请输入充值卡密码 " },
				{ "0", "123456789012", "12345678", "充值卡序列号位数不对，请输入正确的充值卡序列号！" },
				{ "0", "1234567890", "123456789", "充值卡密码位数不对，请输入正确的充值卡密码！ " },
				{ "1", "1234567890123456", "1234567890123456789", "充值卡序列号位数不对，请输入正确的充值卡序列号！ " },
				{ "1", "123456789012345", "123456789012345678", "充值卡密码位数不对，请输入正确的充值卡密码！ " },
				{ "2", "123456789012345", "123456789012345678", "充值卡序列号位数不对，请输入正确的充值卡序列号！ " },
				{ "2", "1234567890123456789", "1234567890123456789", "充值卡密码位数不对，请输入正确的充值卡密码！ " },
				{ "5", "", "1234567890123", "充值卡密码位数不对，请输入正确的充值卡密码！ " } };
		for (String[] c : cases) {
			KcRechargeAll form = cardForm(Integer.parseInt(c[0]), "30");
			host.type(form, R.id.InputSerialField, c[1]);
			host.type(form, R.id.InputPwdField, c[2]);
			form.findViewById(R.id.DoChargeButton).performClick();
			// The joined case is the assertion message, so a failing row names itself.
			assertEquals(String.join("/", c), c[3], ShadowToast.getTextOfLatestToast());
		}
		// None of the rejected forms reached the server.
		assertTrue(host.server.orders().isEmpty());

		assertEquals("订单已经提交，3分钟后将返回充值结果提示，您可以查询余额确认金额！", submit(cardForm(5, "30"), "", "123456789012"));
		// No serial is typed on the own card form, yet the recorded order carries a card number.
		assertEquals("5678901234567891234", host.server.orders().get(0).cardNo());
		threeMinutesPass(); // no waiting order is left behind for a later test
		awaitTrace(1);
	}

	@Test
	public void orderRefusedByTheServerShowsItsReason() {
		host.loggedIn("13800138000", "123456", 2000);
		// An amount of 0 is refused by the server, and its reason replaces the order notice.
		assertEquals("充值金额无效", submit(cardForm(2, "0"), "1234567890123456789", "123456789012345678"));
		assertTrue(host.server.orders().isEmpty());
	}

	@Test
	public void traceResultsShowEachSuccessAndFailureAndKeepPendingOrdersQuiet() {
		host.loggedIn("13800138000", "123456", 2000);
		host.open(NetPhoneMainTab.class);
		host.pump(300);
		// Three orders of different types and amounts wait at the same time.
		submit(cardForm(2, "30"), "1111111111111111111", "222222222222222222");
		submit(cardForm(5, "20"), "", "666666666666");
		submit(cardForm(1, "50"), "333333333333333", "4444444444444444444");
		List<StandInServer.Order> orders = host.server.orders();
		host.server.setOrderResult(orders.get(0).orderid(), 0);
		host.server.setOrderResult(orders.get(1).orderid(), 0);
		// Two successes and one failure are reported together in one dialog.
		host.server.setOrderResult(orders.get(2).orderid(), 2);
		threeMinutesPass();
		host.await(() -> String.valueOf(shadowOf(host.dialog()).getMessage()).contains("充值失败"), 60000);
		// Orders are listed in submit order; the own card entry has no card number line, and the
		// failure starts a new block after a blank line.
		assertEquals("尊敬的用户,你刚提交的充值\n卡号为:1111111111111111111\n充值密码:222222222222222222\n已经充值成功！"
				+ "\n充值密码:666666666666\n已经充值成功！\n"
				+ "\n卡号为:333333333333333\n充值密码:4444444444444444444\n充值失败！", shadowOf(host.dialog()).getMessage().toString());
		// Only the successes add to the balance: 2000 + 3000 for the 30 order + 2000 for the 20
		// order = 7000 fen.
		assertEquals(7000, host.server.account("100001").basicFen);
		host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump(300);

		submit(cardForm(5, "30"), "", "555555555555");
		// The current dialog is kept to show that an order with no result set opens no new one.
		AlertDialog before = host.dialog();
		threeMinutesPass();
		// The count of 3 includes the trace requests made for the first three orders.
		awaitTrace(3);
		// the main tab has taken the answer when it drops the stored order ids
		host.await(() -> PrefsStore.getPrefString(host.app, "ORDERID").isEmpty(), 60000);
		// Same dialog as before the trace: the pending order stays quiet.
		assertTrue(host.dialog() == before);
	}
}
