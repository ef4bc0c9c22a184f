/*
 * Walks the credit-sharing screen, reached from the More tab, through its local input checks, the
 * SMS code request with its countdown, and the transfer between two server accounts. The helpers
 * wait on visible changes: the balance leaving its loading text, the newest SMS in the inbox, and
 * the result dialog, each with a 60-second limit. Server balances are in fen, so a share of 5
 * moves 500 between the accounts.
 */
package com.zalteza.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Credit sharing: balance, checks, the SMS code with its countdown, and the transfer. */
@RunWith(RobolectricTestRunner.class)
public class ChargeShareTest {
	@Rule
	public final AppHost host = new AppHost();
	private ChargeShareActivity share;

	/**
	 * Opens the screen through its More tab row and waits until the balance text loses its loading
	 * prefix. The activity is kept in share for the other helpers.
	 */
	private ChargeShareActivity openShare() {
		share = (ChargeShareActivity) host.openFromMoreTab(R.id.share_charge_layout);
		host.await(() -> !host.text(R.id.balance_information).startsWith("正在"), 60000);
		return share;
	}

	/** The code in the newest SMS of the phone's inbox, as the user reads it. */
	private String codeFromInbox() {
		host.await(() -> inboxBody().contains("验证码"), 60000);
		// Takes the first run of six digits that follows the code marker in the SMS body.
		Matcher m = Pattern.compile("验证码(\\d{6})").matcher(inboxBody());
		assertTrue(m.find());
		return m.group(1);
	}

	private String inboxBody() {
		try (Cursor c = host.app.getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, "date DESC")) {
			// Sorting by date descending makes moveToFirst land on the newest message. A null
			// cursor or an empty inbox yields an empty string.
			return c != null && c.moveToFirst() ? c.getString(c.getColumnIndexOrThrow("body")) : "";
		}
	}

	private static int seconds(String countdown) {
		// Parses the countdown label; for example "(57s后可再次获取!)" gives 57. Any other text fails
		// the assertion, with the text as the message.
		Matcher m = Pattern.compile("\\((\\d+)s后可再次获取!\\)").matcher(countdown);
		assertTrue(countdown, m.matches());
		return Integer.parseInt(m.group(1));
	}

	private String shareAndAwaitResult() {
		share.findViewById(R.id.charge_share_button).performClick();
		// Waits for a dialog titled with the share-result text, then returns its message.
		host.await(() -> host.showing("分享结果"), 60000);
		return shadowOf(host.dialog()).getMessage().toString();
	}

	@Test
	public void sharingMovesTheAmountToTheFriendWithTheSmsCode() {
		String me = host.loggedIn("13800138000", "123456", 2000);
		String friend = host.server.addAccount("13700000000", "abc", 100);
		openShare();
		// loggedIn's 2000 fen shows as a basic balance of 20.0.
		assertEquals("您的基本账户余额：20.0元,\n赠送账户余额：0.0元.", host.text(R.id.balance_information));

		host.type(R.id.friend_phone_number, "13700000000");
		host.type(R.id.charge_share_value, "5");
		share.findViewById(R.id.get_code).performClick();
		String code = codeFromInbox();
		assertEquals("验证码已通过短信下发至您手机!", ShadowToast.getTextOfLatestToast());
		int left = seconds(host.text(R.id.countdown_textView));
		// While the countdown runs, the code button cannot be tapped again.
		assertTrue(!share.findViewById(R.id.get_code).isClickable());
		host.pump(3000);
		// Three pumped seconds lower the countdown by exactly three.
		assertEquals(left - 3, seconds(host.text(R.id.countdown_textView)));

		host.type(R.id.vcode, code);
		host.type(R.id.share_word, "生日快乐");
		assertEquals("分享成功,请稍后查询话费信息!", shareAndAwaitResult());
		// The share of 5 moves 500 fen: the sender's 2000 becomes 1500 and the friend's 100
		// becomes 600.
		assertEquals(1500, host.server.account(me).basicFen);
		assertEquals(600, host.server.account(friend).basicFen);
		// The negative button of the result dialog closes the screen.
		host.dialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		host.pump(100);
		assertTrue(share.isFinishing());
	}

	@Test
	public void friendAndAmountAreCheckedBeforeACodeIsSent() {
		host.loggedIn("13800138000", "123456", 2000);
		openShare();
		// Each case fails a different check: empty friend, the user's own number, empty amount, a
		// fraction, and zero.
		String[][] cases = { // friend, amount, toast
				{ "", "5", "好友手机号码不能为空,且不能为本账号绑定的手机号!" },
				{ "13800138000", "5", "好友手机号码不能为空,且不能为本账号绑定的手机号!" },
				{ "13700000000", "", "请输入分享金额!" },
				{ "13700000000", "2.5", "请输入大于1元的整数金额!" },
				{ "13700000000", "0", "分享金额需大于或等于1元!" } };
		for (String[] c : cases) {
			host.type(R.id.friend_phone_number, c[0]);
			host.type(R.id.charge_share_value, c[1]);
			share.findViewById(R.id.get_code).performClick();
			assertEquals(c[0] + "/" + c[1], c[2], ShadowToast.getTextOfLatestToast());
		}
		host.pump(500);
		// None of the rejected inputs reached the server's SMS code path.
		assertTrue(host.server.requests().stream().noneMatch(r -> r.path().equals("/mobile/sms_vcode")));
	}

	@Test
	public void aShareWithoutOrWithAWrongCodeFailsAndRetryClearsTheForm() {
		String me = host.loggedIn("13800138000", "123456", 2000);
		host.server.addAccount("13700000000", "abc", 0);
		openShare();
		host.type(R.id.friend_phone_number, "13700000000");
		host.type(R.id.charge_share_value, "5");
		share.findViewById(R.id.charge_share_button).performClick();
		// Sharing without a code is stopped on the phone with a toast, before any request.
		assertEquals("请输入手机验证码!", ShadowToast.getTextOfLatestToast());

		host.type(R.id.vcode, "000000");
		assertEquals("分享失败,失败原因：验证码错误或已失效", shareAndAwaitResult());
		// A failed share leaves the sender's balance untouched.
		assertEquals(2000, host.server.account(me).basicFen);
		// The positive button on a failed result clears the amount and code fields so the user can
		// retry.
		host.dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		host.pump(100);
		assertEquals("", host.text(R.id.charge_share_value));
		assertEquals("", host.text(R.id.vcode));
	}
}
