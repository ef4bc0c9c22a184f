/*
 * Submits a phone rebind request when tapped: an empty verification code stops with a toast,
 * otherwise the activity shows a loading dialog and receives a bundle built from stored
 * credentials and the entered code.
 */
package com.zalteza.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.Md5Utils;

class RebindClickListener implements View.OnClickListener {

	final KcRebindActivity activity;

	RebindClickListener(KcRebindActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String code = activity.verifyEdit.getText().toString();
		if (code == null || code.length() == 0) {
			activity.helper.show("请输入验证码", Toast.LENGTH_SHORT);
			return;
		}

		activity.showLoading("正在提交绑定请求,请稍候...");

		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.bind_new_phone");

		String id = PrefsStore.getPrefString(activity.activityContext, "PREFS_ID_OF_KC");
		String pass = PrefsStore.getPrefString(activity.activityContext, "PREFS_PASSWORD_OF_KC");
		String pwd = Md5Utils.md5(pass);
		// The signature hashes the stored id with a fixed suffix, so it changes only when the
		// account id does.
		String sign = Md5Utils.md5(id + "app_sign_key@company.example");

		bundle.putString("kcid", id);
		bundle.putString("pwd", pwd);
		bundle.putString("code", code);
		bundle.putString("sign", sign);

		activity.sendBindPhoneRequest(bundle);

	}

}
