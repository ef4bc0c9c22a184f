/*
 * Reacts to a broadcast by showing at most one recharge notice, chosen from static text fields in
 * PrefsStore that other code fills. It first blanks the saved order ID, card and password when a
 * flag is set. It then picks one of three dialogs by which fields are empty, wiring this package's
 * listeners to the buttons. After any dialog is shown, all six fields are cleared, so each notice
 * is consumed here.
 */
package com.zalteza.android;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;

class ChargeReceiver extends BroadcastReceiver {
	final NetPhoneMainTab tab;

	ChargeReceiver(NetPhoneMainTab mainTab) {
		this.tab = mainTab;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		Logger.info("NetPhoneMainTab", "KcUserConfig.showOrderNum="
				+ PrefsStore.prefNumber);
		// A value of 1 is reset to 0 before the three order entries are blanked, so the blanking
		// runs once per setting of the flag.
		if (PrefsStore.prefNumber == 1) {
			PrefsStore.prefNumber = 0;
			PrefsStore.putPrefString(this.tab.tabContext, "ORDERID", "");
			PrefsStore.putPrefString(this.tab.tabContext, "ORDERCARD", "");
			PrefsStore.putPrefString(this.tab.tabContext, "ORDERPWD", "");
		}
		Logger.info("NetPhoneMainTab",
				PrefsStore.prefTextNine.length() + "+" + PrefsStore.prefTextSeven.length());

		// First case: prefTextNine and prefTextSeven are both non-empty, and the message joins
		// prefTextEleven and prefTextThirteen on separate lines.
		if ((PrefsStore.prefTextNine.length() > 0)
				&& (PrefsStore.prefTextSeven.length() > 0)) {
			if ((PrefsStore.prefTextEleven.length() == 0)
					&& (PrefsStore.prefTextSeven.length() == 0))
				return;
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.tab.tabContext);
			builder.setTitle(R.string.lb_alter);
			builder.setMessage("尊敬的用户,你刚提交的充值"
					+ PrefsStore.prefTextEleven + "\n"
					+ PrefsStore.prefTextThirteen);

			String serviceNumber = PrefsStore.getPrefString(this.tab.tabContext, "service_phone");
			// The call button is added only when a non-empty service number is stored; otherwise
			// the dialog offers just the return button.
			if ((null != serviceNumber) && (!"".equals(serviceNumber))) {
				builder.setPositiveButton(
						R.string.connectService,new ServiceCallListener(this, serviceNumber));
			}

			builder.setNegativeButton(R.string.directReturn, new ReturnDismissListener(this));
			builder.show();
			// After clearing, a later broadcast finds every field empty, falls through to the last
			// case and returns at its first test, so the same notice does not show again.
			PrefsStore.prefTextEleven = "";
			PrefsStore.prefTextThirteen = "";
			PrefsStore.prefTextNine = "";
			PrefsStore.prefTextSeven = "";
			PrefsStore.prefTextTen = "";
			PrefsStore.prefTextEight = "";
		} else if ((PrefsStore.prefTextNine.length() == 0)
				&& (PrefsStore.prefTextSeven.length() > 0)) {
			// Second case: prefTextNine is empty and prefTextSeven is set. Nothing is shown unless
			// prefTextEleven has text.
			if (PrefsStore.prefTextEleven.length() == 0) {
				return;
			}
			AlertDialog.Builder builder = new AlertDialog.Builder(
					this.tab.tabContext);
			builder.setTitle(R.string.lb_alter);
			builder.setMessage("尊敬的用户,你刚提交的充值"
					+ PrefsStore.prefTextEleven);
			builder.setPositiveButton(
					R.string.ok, new OkDismissListener(this));
			builder.setNegativeButton(
					R.string.cancel, new CancelDismissListener(this));
			builder.show();
			PrefsStore.prefTextEleven = "";
			PrefsStore.prefTextThirteen = "";
			PrefsStore.prefTextNine = "";
			PrefsStore.prefTextSeven = "";
			PrefsStore.prefTextTen = "";
			PrefsStore.prefTextEight = "";
		} else {
			// Reaching here means prefTextSeven is empty, so this dialog appears only when
			// prefTextNine and prefTextThirteen both have text.
			if ((PrefsStore.prefTextNine.length() <= 0)
					|| (PrefsStore.prefTextSeven.length() != 0)
					|| (PrefsStore.prefTextThirteen.length() == 0))
				return;

			AlertDialog.Builder builder = new AlertDialog.Builder(this.tab.tabContext);
			builder.setTitle(R.string.lb_alter);
			builder.setMessage("尊敬的用户,你刚提交的充值"
					+ PrefsStore.prefTextThirteen);
			String serviceNumber = PrefsStore.getPrefString(this.tab.tabContext, "service_phone");
			if ((null != serviceNumber) && (!"".equals(serviceNumber))) {
				builder.setPositiveButton(
						R.string.connectService,
						new OrderServiceCallListener(this, serviceNumber));
			}
			builder.setNegativeButton(R.string.directReturn,
					new DirectReturnListener(this));

			builder.show();
			PrefsStore.prefTextEleven = "";
			PrefsStore.prefTextThirteen = "";
			PrefsStore.prefTextNine = "";
			PrefsStore.prefTextSeven = "";
			PrefsStore.prefTextTen = "";
			PrefsStore.prefTextEight = "";
		}
	}
}
