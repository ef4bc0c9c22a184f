package com.zalteza.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.telephony.SmsManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.ShadowLocalActivityManager;
import com.zalteza.android.service.CoreService;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

/** Recommending friends: the hub, make money, picking contacts, invitation SMS, recharge offers. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowLocalActivityManager.class)
public class RecommendTest {
	/**
	 * JUnit builds a new instance of the class for each test method, so every test gets its own
	 * AppHost; the assertions read invitations and accounts from that host's server.
	 */
	@Rule
	public final AppHost host = new AppHost();

	private static void offline(Context context) {
		// With no active network info the app sees no connection, so the next send or submit takes
		// its offline branch and shows a toast instead of making a request.
		shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
	}

	/** The picker's list screen as the user sees it inside the picker. */
	private View pickerList() {
		// Checking the activity type and the title first makes a wrong screen fail here, not later
		// in a confusing view lookup.
		assertTrue(host.current() instanceof KcContactsSelectMainActivity);
		assertEquals("选择好友", host.text(R.id.sys_title_txt));
		// The first child of the picker body is its current list page; list() then searches that
		// page for the ListView.
		return ((ViewGroup) host.current().findViewById(R.id.contacts_select_body)).getChildAt(0);
	}

	private static ListView list(View view) {
		// Depth-first search that returns the first ListView at or below view, or null if there is
		// none; for a non-ViewGroup leaf the loop condition is false at once.
		if (view instanceof ListView) {
			return (ListView) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			ListView found = list(((ViewGroup) view).getChildAt(i));
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	/** A logged-in user who has started the app (its first run stores the server address). */
	private void userStartedTheApp() {
		host.loggedIn("13800138000", "123456", 2000);
		host.launch();
	}

	/** The same user with three contacts, which the started app has read. */
	private void userWithContacts() {
		host.addContact("1", "张三", "13900000001", "zhang san");
		host.addContact("2", "李四", "13900000002", "li si");
		host.addContact("3", "王五", "13900000003", "wang wu");
		// The contacts are added before launch so the starting app reads them.
		userStartedTheApp();
		// Waiting until CoreService.contactNumbers holds all three keeps the picker from showing a
		// partial list.
		host.await(() -> CoreService.contactNumbers.size() == 3, 60000);
	}

	private RecommendMain invitation(String phoneList) {
		// The phoneList extra carries the numbers as one string: either a bare number or a
		// bracketed, comma-separated list in List.toString form.
		return host.open(RecommendMain.class, new Intent().putExtra("phoneList", phoneList));
	}

	private String sendAndAwaitResult(RecommendMain main) {
		main.findViewById(R.id.sendButton).performClick();
		// Sending is asynchronous: the wait ends when the dialog titled "提示" appears, and its
		// message, which is the server's answer, is returned.
		host.await(() -> host.showing("提示"), 60000);
		return shadowOf(host.dialog()).getMessage().toString();
	}

	@Test
	public void hubSendsANumberStraightToTheInvitationOrOpensThePicker() {
		userWithContacts();
		// The recNumber extra makes register_button skip the picker and go straight to the
		// invitation.
		Activity hub = host.open(RecommendActivity.class, new Intent().putExtra("recNumber", "13900000002"));
		assertEquals("推荐好友", host.text(hub.getWindow().getDecorView(), R.id.sys_title_txt));
		assertEquals(hub.getString(R.string.recommend_summary), host.text(hub.getWindow().getDecorView(), R.id.recommend_notice_text));
		host.click(hub.getWindow().getDecorView(), R.id.register_button);
		assertTrue(host.current() instanceof RecommendMain);
		// A hidden pointText means no over-limit warning for a single number.
		assertEquals(View.GONE, host.current().findViewById(R.id.pointText).getVisibility());
		host.current().finish();
		// Finishing the invitation and pumping brings the hub back to the top before the next
		// open.
		host.pump(100);

		Activity plain = host.open(RecommendActivity.class);
		// Without recNumber the same button opens the picker instead.
		host.click(plain.getWindow().getDecorView(), R.id.register_button);
		pickerList();
		host.current().finish();
		host.pump(100);
		host.click(plain.getWindow().getDecorView(), R.id.recharge_button);
		assertTrue(host.current() instanceof RecommendToRechargeActivity);
	}

	@Test
	public void makeMoneyShowsTheRewardAndOpensThePicker() {
		userWithContacts();
		Activity promo = host.open(KcMakeMoneyActivity.class);
		View root = promo.getWindow().getDecorView();
		assertEquals("推荐好友成功\n即可获得5.5元/人奖励!", host.text(root, R.id.SigninNoticeView));
		assertEquals("立即推荐", host.text(root, R.id.SignInButton));
		host.click(root, R.id.SignInButton);
		pickerList();
	}

	@Test
	public void pickingContactsCountsThemAndInvitesThePicked() {
		userWithContacts();
		// Pumping lets the picker start before pickerList checks the current activity.
		host.open(KcMakeMoneyActivity.class).findViewById(R.id.SignInButton).performClick();
		host.pump(300);
		View picker = pickerList();
		// Confirming with nothing picked only shows a toast and stays in the picker.
		host.click(picker, R.id.confirmButton);
		assertEquals("您未选择推荐好友!", ShadowToast.getTextOfLatestToast());

		ListView contacts = list(picker);
		// Rows 1 to 3 are the three contacts, since clicking them gives a count of 3; child 0 is
		// not a contact row.
		contacts.getChildAt(1).performClick();
		contacts.getChildAt(2).performClick();
		contacts.getChildAt(3).performClick();
		host.pump(100);
		assertEquals("短信邀请(3)", host.text(picker, R.id.confirmButton));
		// Clicking a picked row again unpicks it, so the count drops from 3 to 2.
		contacts.getChildAt(2).performClick();
		host.pump(100);
		assertEquals("短信邀请(2)", host.text(picker, R.id.confirmButton));

		// The first click picks all three and flips the label; the second clears every pick, so
		// the count becomes 0.
		host.click(picker, R.id.selectAllButton);
		assertEquals("全不选", host.text(picker, R.id.selectAllButton));
		assertEquals("短信邀请(3)", host.text(picker, R.id.confirmButton));
		host.click(picker, R.id.selectAllButton);
		assertEquals("全选", host.text(picker, R.id.selectAllButton));
		assertEquals("短信邀请(0)", host.text(picker, R.id.confirmButton));

		contacts = list(picker);
		// Sorted by key (li si, wang wu, zhang san), rows 1 and 3 hold 13900000002 and
		// 13900000001, which is the order the server records below.
		contacts.getChildAt(1).performClick();
		contacts.getChildAt(3).performClick();
		host.pump(100);
		host.click(picker, R.id.confirmButton);
		assertTrue(host.current() instanceof RecommendMain);
		assertEquals("邀请已提交（2位好友），好友注册后您将获得1.00元奖励", sendAndAwaitResult((RecommendMain) host.current()));
		List<String> invited = new ArrayList<>();
		host.server.invitations().forEach(i -> invited.add(i.target()));
		assertEquals(List.of("13900000002", "13900000001"), invited); // 李四 and 张三, in sort-key order
	}

	@Test
	public void invitationSendsTheSmsThenReportsTheServerAnswer() {
		userStartedTheApp();
		// The hub is opened first so the test can check that closing the result dialog returns to
		// it.
		Activity hub = host.open(RecommendActivity.class);
		RecommendMain main = invitation("[13900000001, 13900000002]");
		// The expected text is the resource message followed by a registration link that carries
		// the sender's id 100001.
		String sms = main.getString(R.string.friendrecomandSms) + "注册地址http://invite.example/d/?u=100001";
		assertEquals("邀请已提交（2位好友），好友注册后您将获得1.00元奖励", sendAndAwaitResult(main));
		// Only the last SMS is inspected, and it went to the second number, so the list is texted
		// in order.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("13900000002", sent.getDestinationAddress());
		assertEquals(sms, sent.getText());
		assertEquals(2, host.server.invitations().size());
		// Each number gives one server invitation of type "register".
		assertEquals("register", host.server.invitations().get(0).rtype());
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(300);
		// The positive button finishes RecommendMain, which leaves the hub current.
		assertTrue(host.current() == hub);

		host.server.addAccount("13900000005", "x", 0);
		// A number that already has an account is refused by the server, and the refusal becomes
		// the dialog message.
		assertEquals("所选好友已注册，请选择其他好友", sendAndAwaitResult(invitation("13900000005")));
	}

	@Test
	public void moreThanTenNumbersAreWarnedAboutAndCanBeChosenAgain() {
		userWithContacts();
		// The builder produces "[13900000010, 13900000011, …, 13900000020]", which is eleven
		// numbers.
		StringBuilder numbers = new StringBuilder("[13900000010");
		for (int i = 11; i <= 20; i++) {
			numbers.append(", 139000000").append(i);
		}
		RecommendMain main = invitation(numbers.append(']').toString());
		// The warning is the resource format filled with the count 11.
		String warning = String.format(main.getString(R.string.recommend_hint_body), 11);
		assertEquals(View.VISIBLE, main.findViewById(R.id.pointText).getVisibility());
		assertEquals(warning, host.text(main.getWindow().getDecorView(), R.id.pointText));
		// With too many numbers, send shows the warning dialog instead of sending.
		host.click(main.getWindow().getDecorView(), R.id.sendButton);
		assertEquals(main.getString(R.string.recommend_hint_title), shadowOf(host.dialog()).getTitle());
		assertEquals(warning, shadowOf(host.dialog()).getMessage());
		// The negative button closes the invitation and returns to the picker so the user can
		// choose again; nothing reaches the server.
		host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump(300);
		assertTrue(main.isFinishing());
		pickerList();
		assertTrue(host.server.invitations().isEmpty());

		offline(host.app);
		invitation("13900000001").findViewById(R.id.sendButton).performClick();
		assertEquals("网络未连接,请先打开网络...", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void recommendingARechargeOffersToTellTheFriendBySms() {
		userStartedTheApp();
		// addAccount returns the new account's id, which is then typed in as the receiver.
		String friend = host.server.addAccount("13700000000", "x", 0);
		Activity form = host.open(RecommendToRechargeActivity.class);
		((EditText) form.findViewById(R.id.receiver_edit)).setText(friend);
		form.findViewById(R.id.submit_button).performClick();
		// Submitting is asynchronous, so the test waits until the dialog shows.
		host.await(() -> host.dialog() != null && host.dialog().isShowing(), 60000);
		assertEquals("提交成功,发短信告诉ta?", shadowOf(host.dialog()).getMessage());
		// The invitation records the sender id, the friend and the type "recharge".
		assertEquals(new StandInServer.Invitation("100001", friend, "recharge"), host.server.invitations().get(0));
		// The positive button hands an ACTION_SENDTO intent with a preset body to another app,
		// which host.external records, and then finishes the form.
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(300);
		Intent sms = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:" + friend, sms.getDataString());
		assertEquals("亲，省钱电话又搞活动咯！优惠多多，充值更有惊喜大礼。", sms.getStringExtra("sms_body"));
		assertTrue(form.isFinishing());
	}

	@Test
	public void rechargeRecommendationChecksTheFriendsAccount() {
		userStartedTheApp();
		Activity form = host.open(RecommendToRechargeActivity.class);
		// An empty account and the user's own id are refused locally, so their toasts can be read
		// at once.
		String[][] cases = { { "", "请输入对方账号" }, { "100001", "不能推荐给自己" } };
		for (String[] c : cases) {
			((EditText) form.findViewById(R.id.receiver_edit)).setText(c[0]);
			form.findViewById(R.id.submit_button).performClick();
			assertEquals(c[1], ShadowToast.getTextOfLatestToast());
		}
		((EditText) form.findViewById(R.id.receiver_edit)).setText("100999");
		form.findViewById(R.id.submit_button).performClick();
		// An unknown id is refused by the server, so this toast arrives later and has to be
		// awaited.
		host.await(() -> "请选择有效的手机号码".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 60000);
		offline(form);
		form.findViewById(R.id.submit_button).performClick();
		assertEquals("请打开网络", ShadowToast.getTextOfLatestToast());
		// None of the refused submits created an invitation.
		assertTrue(host.server.invitations().isEmpty());
	}
}
