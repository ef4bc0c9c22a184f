/*
 * Validates the friend's number and the amount before asking ChargeShareActivity for an SMS
 * verification code.
 */
package com.zalteza.android.view;

import android.view.View;
import android.widget.Toast;

import com.zalteza.android.base.PrefsStore;

class ShareClickListener implements View.OnClickListener {

	final ChargeShareActivity activity;

	ShareClickListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		String strCharge = activity.chargeValueInput.getText().toString();
		String friendPhoneNumber = activity.friendPhoneInput.getText().toString();
		String myPhoneNumber = PrefsStore.getPrefString(activity.activityContext, "PREFS_PHONE_NUMBER");
		
		// The friend's number must be non-empty and must differ from the number stored under
		// PREFS_PHONE_NUMBER. That check runs before the amount is examined.
		if(friendPhoneNumber == null || "".equals(friendPhoneNumber) 
				|| friendPhoneNumber.equals(myPhoneNumber)) {//弹框
			Toast.makeText(activity.activityContext, "好友手机号码不能为空,且不能为本账号绑定的手机号!", Toast.LENGTH_LONG).show();
			return;
		}
		
		if(strCharge == null || "".equals(strCharge)) {//弹框
			Toast.makeText(activity.activityContext, "请输入分享金额!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		try {
			// Only whole numbers parse. "1.5" or "abc" throws NumberFormatException and shows the
			// integer-amount toast instead.
			int charge = Integer.parseInt(strCharge);
			
			// Amounts below activity.minCharge are rejected and no code is requested.
			if(charge < activity.minCharge) {
				Toast.makeText(activity.activityContext, "分享金额需大于或等于1元!", Toast.LENGTH_SHORT).show();
			} else {
				activity.requestSmsCode(charge);
			}
		} catch (NumberFormatException e) {
			Toast.makeText(activity.activityContext, "请输入大于1元的整数金额!", Toast.LENGTH_SHORT).show();
			e.printStackTrace();
		}
		
	}
}
