/*
 * Handles the sign-in button. It compares the stored checkInTime with the current date. On a
 * match, it shows an already-signed dialog. Otherwise it shows a loading message and passes a
 * bundle of account id, password hash and signature to the activity's startSignIn.
 */
package com.zalteza.android.ui;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.Md5Utils;

import java.util.Calendar;

class SignInClickListener implements android.view.View.OnClickListener {

	final KcSigninFirstActivity activity;

	SignInClickListener(KcSigninFirstActivity signinActivity) {
		super();
		activity = signinActivity;
	}

	@Override
	public void onClick(View view) {
		// If no sign-in was ever stored, the default 0 gives the epoch date.
		long checkInMillis = PrefsStore.getPrefLong(activity.activityContext, "checkInTime", 0L);
		Calendar lastCheckIn = Calendar.getInstance();
		lastCheckIn.setTimeInMillis(checkInMillis);
		int lastYear = lastCheckIn.get(Calendar.YEAR);
		int lastDay = lastCheckIn.get(Calendar.DAY_OF_MONTH);
		// Calendar.MONTH is zero-based, so 1 is added. The same is done for today's month below.
		int lastMonth = 1 + lastCheckIn.get(Calendar.MONTH);
		Calendar now = Calendar.getInstance();
		int nowYear = now.get(Calendar.YEAR);
		int nowDay = now.get(Calendar.DAY_OF_MONTH);
		int nowMonth = 1 + now.get(Calendar.MONTH);
		// Already signed in today
		if ((lastDay >= nowDay) && (lastMonth >= nowMonth) && (lastYear >= nowYear)) {
			AlertDialog.Builder builder = new AlertDialog.Builder(activity.activityContext);
			builder.setTitle(activity.signDialogTitle);
			builder.setMessage(activity.alreadySignedText);
			// A null listener on the positive button just closes the dialog.
			builder.setPositiveButton("确定", null);
			builder.show();
			return;
		}
		activity.showLoading("正在签到,请稍候...");
		String uid = PrefsStore.getPrefString(activity.activityContext, "PREFS_ID_OF_KC");
		// pwd is the MD5 of the stored plain password, not the password itself.
		String pwd = Md5Utils.md5(PrefsStore.getPrefString(activity.activityContext, "PREFS_PASSWORD_OF_KC"));
		// sign is md5(uid + pwd + fixed suffix). For example, id u and hash p give md5 of "up"
		// followed by the suffix.
		String sign = Md5Utils.md5(uid + pwd + "app_salt@company.example");
		Bundle bundle = new Bundle();
		// The action names the sign-in request for the code behind startSignIn. uid, pwd and sign
		// are sent with it.
		bundle.putString("action", "com.kc.logic.sign_in");
		bundle.putString("uid", uid);
		bundle.putString("pwd", pwd);
		bundle.putString("sign", sign);
		activity.startSignIn(bundle);
	}
}
