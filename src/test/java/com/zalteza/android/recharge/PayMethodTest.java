/*
 * Covers KcRechargeMain, the payment-method screen: what it shows, its login and offline prompts,
 * and the Alipay and UnionPay flows from the order the server records to the dialog that reports
 * the payment. Both payment libraries are steered through static fields (PayTask.answer and
 * orders, and UPPayAssistEx's pluginState, payResult and installRequests). Tests set these before
 * clicking and read them afterwards. Because static state outlives a test, stop puts them back
 * after each one. clickAndAwaitDialog and press are the two halves of one exchange: click a
 * method, wait for its answer dialog, then press a visible button on it.
 */
package com.zalteza.android.recharge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.qwt.sqdh.hc.R;
import com.unionpay.UPPayAssistEx;
import com.zalteza.android.AppHost;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.ui.KcSearchBalanceActivity;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/** Choosing a payment method, Alipay and UnionPay (both stand-ins answer unpaid unless told). */
@RunWith(RobolectricTestRunner.class)
public class PayMethodTest {
	@Rule
	public final AppHost host = new AppHost();

	@After
	public void stop() {
		// Restores the default answers: a cancelled Alipay payment, PLUGIN_NOT_FOUND, a cancelled
		// UnionPay result and no install requests, so the next test starts from them.
		PayTask.answer = "resultStatus={6001};memo={用户中途取消};result={}";
		PayTask.orders.clear();
		UPPayAssistEx.pluginState = UPPayAssistEx.PLUGIN_NOT_FOUND;
		UPPayAssistEx.payResult = "cancel";
		UPPayAssistEx.installRequests = 0;
	}

	private KcRechargeMain methods(String money) {
		return host.open(KcRechargeMain.class, new Intent().putExtra("money", money));
	}

	/** A user can press only a button that shows. */
	private void press(int which) {
		// A hidden button still takes performClick, so its visibility is asserted first.
		assertEquals(View.VISIBLE, host.dialog().getButton(which).getVisibility());
		host.dialog().getButton(which).performClick();
		host.pump(100);
	}

	/** The dialog that the click leads to, once the order is answered. */
	private String clickAndAwaitDialog(Activity activity, int id) {
		// The dialog showing before the click is kept so that a dialog left from an earlier
		// exchange is not mistaken for the new answer.
		AlertDialog before = host.dialog();
		activity.findViewById(id).performClick();
		// Waits past a dialog without a message and past progress texts beginning with 正在, for up
		// to 60 seconds.
		host.await(() -> host.dialog() != before && host.dialog().isShowing() && shadowOf(host.dialog()).getMessage() != null
				&& !shadowOf(host.dialog()).getMessage().toString().startsWith("正在"), 60000);
		return shadowOf(host.dialog()).getMessage().toString();
	}

	@Test
	public void methodScreenShowsAccountAndAmountAndOpensCardTopUp() {
		host.loggedIn("13800138000", "123456", 2000);
		KcRechargeMain methods = methods("50");
		assertEquals("100001", ((TextView) methods.findViewById(R.id.accountValue)).getText().toString());
		assertEquals("50", ((TextView) methods.findViewById(R.id.moneyValue)).getText().toString());
		// The own card option stays hidden until hideLayout is clicked.
		assertEquals(View.GONE, methods.findViewById(R.id.charge_sqCard).getVisibility());
		methods.findViewById(R.id.hideLayout).performClick();
		assertEquals(View.VISIBLE, methods.findViewById(R.id.charge_sqCard).getVisibility());
		methods.findViewById(R.id.charge_unicom).performClick();
		host.pump(300);
		assertTrue(host.current() instanceof KcRechargeAll);
		assertEquals("联通充值卡充值", ((TextView) host.current().findViewById(R.id.sys_title_txt)).getText().toString());
		// The amount is carried on to the card form.
		assertEquals("50", ((TextView) host.current().findViewById(R.id.moneyValue)).getText().toString());
	}

	@Test
	public void methodsAskForLoginAndOfferNetworkSettingsWhenOffline() {
		// Not logged in: a card option answers with the login prompt instead of opening the form.
		KcRechargeMain methods = methods("50");
		methods.findViewById(R.id.charge_mobile).performClick();
		assertEquals(methods.getString(R.string.rechange_login), shadowOf(host.dialog()).getMessage());

		// With no active network, Alipay offers network settings, and the positive button sends
		// the wireless settings intent.
		shadowOf((ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		methods.findViewById(R.id.charge_zhifubao).performClick();
		assertEquals(methods.getString(R.string.pay_title), shadowOf(host.dialog()).getTitle());
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("android.settings.WIRELESS_SETTINGS", host.external.get(host.external.size() - 1).getAction());
		// Neither prompt creates an order.
		assertTrue(host.server.orders().isEmpty());
	}

	@Test
	public void alipayOrdersAndShowsThePaymentAnswer() {
		host.loggedIn("13800138000", "123456", 2000);
		KcRechargeMain methods = methods("50");
		// PayTask's default answer carries status 6001, which shows the cancel text.
		assertEquals(methods.getString(R.string.pay_cancel), clickAndAwaitDialog(methods, R.id.charge_zhifubao));
		StandInServer.Order order = host.server.orders().get(0);
		assertEquals("alipay", order.kind());
		// The money extra of 50 becomes 5000 fen on the order.
		assertEquals(5000, order.moneyFen());
		// The order string handed to PayTask contains the order id the server issued.
		assertTrue(PayTask.orders.get(0).contains(order.orderid()));
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(!host.dialog().isShowing());
	}

	@Test
	public void alipayAnswersMapToTheirTexts() {
		host.loggedIn("13800138000", "123456", 2000);
		KcRechargeMain methods = methods("30");
		// Status 9000 maps to success and 4000 to failure; any other status is shown with its
		// code, and an answer without resultStatus gives the exception text.
		PayTask.answer = "resultStatus={9000};memo={};result={}";
		assertEquals(methods.getString(R.string.pay_success), clickAndAwaitDialog(methods, R.id.charge_zhifubao));
		PayTask.answer = "resultStatus={4000};memo={};result={}";
		assertEquals(methods.getString(R.string.pay_failure), clickAndAwaitDialog(methods, R.id.charge_zhifubao));
		PayTask.answer = "resultStatus={1234};memo={};result={}";
		assertEquals("充值失败，错误码：1234", clickAndAwaitDialog(methods, R.id.charge_zhifubao));
		PayTask.answer = "memo={no status}";
		assertEquals("充值异常！", clickAndAwaitDialog(methods, R.id.charge_zhifubao));
	}

	@Test
	public void alipayOrderRefusedByTheServerShowsAToast() {
		// Account details the server refuses are stored directly instead of logging in, so the
		// order request fails.
		PrefsStore.putPrefString(host.app, "PREFS_ID_OF_KC", "999999");
		PrefsStore.putPrefString(host.app, "PREFS_PASSWORD_OF_KC", "x");
		KcRechargeMain methods = methods("30");
		methods.findViewById(R.id.charge_zhifubao).performClick();
		host.await(() -> "订单编号生成失败".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 60000);
		// Neither the server nor PayTask saw an order.
		assertTrue(host.server.orders().isEmpty() && PayTask.orders.isEmpty());
	}

	@Test
	public void unionPayWithoutPluginAsksToInstallIt() {
		host.loggedIn("13800138000", "123456", 2000);
		KcRechargeMain methods = methods("100");
		methods.findViewById(R.id.charge_unionpay).performClick();
		// The order is placed first; with the plugin reported missing, one install request
		// follows.
		host.await(() -> UPPayAssistEx.installRequests == 1, 60000);
		assertEquals("unionpay", host.server.orders().get(0).kind());
	}

	@Test
	public void unionPayResultDialogs() {
		host.loggedIn("13800138000", "123456", 2000);
		// The cancel dialog's positive button dials this number, read from preferences.
		PrefsStore.putPrefString(host.app, "service_phone", "4008001234");
		UPPayAssistEx.pluginState = UPPayAssistEx.PLUGIN_VALID;
		KcRechargeMain methods = methods("100");
		assertEquals("您中途取消了支付，如果有疑问请及时联系我们客服。", clickAndAwaitDialog(methods, R.id.charge_unionpay));
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals("tel:4008001234", host.external.get(host.external.size() - 1).getDataString());
		// Dialing support also finishes the method screen.
		assertTrue(methods.isFinishing());

		UPPayAssistEx.payResult = "success";
		// A fresh method screen, since the first is finishing.
		KcRechargeMain again = methods("100");
		assertEquals(again.getString(R.string.pay_success), clickAndAwaitDialog(again, R.id.charge_unionpay));
		press(DialogInterface.BUTTON_POSITIVE);
		host.pump(200);
		// After a successful payment the positive button opens the balance screen.
		assertTrue(host.current() instanceof KcSearchBalanceActivity);
	}
}
