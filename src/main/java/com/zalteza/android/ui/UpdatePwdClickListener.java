/*
 * Checks the change-password form and sends a request when the checks pass. It reads the three
 * inputs and compares the old password with the stored one. It then encrypts both passwords with
 * Rc4Cipher and passes a bundle to the activity's startUpdatePwd.
 */
package com.zalteza.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.Rc4Cipher;

class UpdatePwdClickListener implements android.view.View.OnClickListener {

	final KcUpdatePwdActivity updatePwdActivity;
	/**
	 * These hold the values from the latest click and are overwritten on each press.
	 */
	String oldPassword;
	String confirmPassword;
	String savedPassword;

	UpdatePwdClickListener(KcUpdatePwdActivity activity) {
		super();
		oldPassword = "";
		confirmPassword = "";
		savedPassword = "";
		updatePwdActivity = activity;
	}

	@Override
	public void onClick(View view) {
		oldPassword = updatePwdActivity.oldPwdInput.getText().toString();
		// The new password is kept on the activity, not in this listener, so the activity can
		// still read it after this click.
		updatePwdActivity.newPassword = updatePwdActivity.newPwdInput.getText().toString();
		confirmPassword = updatePwdActivity.confirmPwdInput.getText().toString();
		savedPassword = PrefsStore.getPrefString(updatePwdActivity.activityContext, "PREFS_PASSWORD_OF_KC");
		// The checks run in order and only the first failure is reported. For example, empty old
		// and new fields show only the empty-old-password toast.
		if (oldPassword.length() == 0)
			updatePwdActivity.helper.show("旧密码不能为空! ", Toast.LENGTH_SHORT);
		else if (updatePwdActivity.newPassword.length() == 0)
			updatePwdActivity.helper.show("新密码不能为空! ", Toast.LENGTH_SHORT);
		else if (confirmPassword.length() == 0)
			updatePwdActivity.helper.show("请再次输入新密码! ", Toast.LENGTH_SHORT);
		else if (!oldPassword.equals(savedPassword))
			updatePwdActivity.helper.show("原有密码输入错误，请重新输入", Toast.LENGTH_SHORT);
		else if (!updatePwdActivity.newPassword.equals(confirmPassword))
			updatePwdActivity.helper.show("两次输入的密码不一致，请重新输入! ", Toast.LENGTH_SHORT);
		else {
			updatePwdActivity.showLoading("正在修改密码,请稍候...");
			String uid = PrefsStore.getPrefString(updatePwdActivity.activityContext, "PREFS_ID_OF_KC");
			// The signature covers only the id and a fixed suffix. It does not include a password,
			// unlike the sign-in signature.
			String sign = Md5Utils.md5(uid + "app_salt@company.example");
			Bundle bundle = new Bundle();
			bundle.putString("action", "com.kc.logic.updatepwd");
			bundle.putString("uid", uid);
			// Both passwords are sent encrypted by Rc4Cipher.encrypt, not as MD5 hashes.
			bundle.putString("oldpwd", Rc4Cipher.encrypt(oldPassword));
			bundle.putString("newpwd", Rc4Cipher.encrypt(updatePwdActivity.newPassword));
			bundle.putString("sign", sign);
			updatePwdActivity.startUpdatePwd(bundle);
		}
	}
}
