/*
 * Submit handler for password recovery. It strips spaces from the phone field and rejects short
 * input with a toast. Otherwise it shows a loading message and hands getPwd a Bundle holding the
 * action, the phone and a signature.
 */
package com.zalteza.android.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.velnenex.tools.Md5Utils;

class FindPwdSubmitListener implements View.OnClickListener  {
	final KcFindPwdActivity activity;
	FindPwdSubmitListener(KcFindPwdActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		String phone = activity.phoneEdit.getText().toString().replaceAll(" ", "");
		// Spaces are removed first, so "12 345" becomes "12345"; at length 5 it passes.
		if(phone == null || phone.length() < 5) {
			activity.helper.show("请输入正确的手机号", Toast.LENGTH_SHORT);
			return ;
		}
		activity.showLoading("正在提交取回密码请求,请稍候...");
		Bundle bundle = new Bundle();
		bundle.putString("action", "com.kc.logic.findpassword");// 提交取回密码请求
		// The signature is Md5Utils.md5 of the cleaned phone followed by a fixed suffix.
		String sign = Md5Utils.md5(phone+"YOUR_SIGN_KEY");
		bundle.putString("phone", phone);
		bundle.putString("sign", sign);
		activity.getPwd(bundle);
	}
}
