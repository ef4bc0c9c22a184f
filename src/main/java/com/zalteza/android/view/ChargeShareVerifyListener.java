/*
 * Click handler that reads the four share inputs and submits the charge share once a verification
 * code has been typed.
 */
package com.zalteza.android.view;

import android.view.View;
import android.widget.Toast;

class ChargeShareVerifyListener implements View.OnClickListener {

	final ChargeShareActivity activity;

	ChargeShareVerifyListener(ChargeShareActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String strCharge = activity.chargeValueInput.getText().toString();
		String friendPhoneNumber = activity.friendPhoneInput.getText().toString();
		// Only the code is checked here; friend number and amount were already validated before
		// the SMS code was requested.
		String strVCode = activity.verificationCodeInput.getText().toString();
		String shareWord = activity.shareWordInput.getText().toString();
		
		if(strVCode == null || "".equals(strVCode)) {//弹框
			Toast.makeText(activity.activityContext, "请输入手机验证码!", Toast.LENGTH_SHORT).show();
			return;
		}
		
		// The arguments go in a different order from the reads above: friend number, amount, code,
		// share word.
		activity.shareCharge(friendPhoneNumber, strCharge, strVCode, shareWord);
		
	}
}
