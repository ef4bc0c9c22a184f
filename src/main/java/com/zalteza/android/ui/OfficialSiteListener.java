package com.zalteza.android.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcHtmlActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.NetworkUtils;

import codec.url.util.UrlBuilder;

class OfficialSiteListener implements android.view.View.OnClickListener {

	final SettingActivity settingActivity;

	OfficialSiteListener(SettingActivity activity) {
		super();
		settingActivity = activity;
	}

	@Override
	public void onClick(View view) {
		if (!NetworkUtils.isNetworkConnected(settingActivity.activityContext))
			settingActivity.helper.show(settingActivity.getResources().getString(
					R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
		else {
			Intent intent = new Intent();
			String uid = PrefsStore.getPrefString(settingActivity.activityContext, "PREFS_ID_OF_KC");
			String password = PrefsStore.getPrefString(settingActivity.activityContext, "PREFS_PASSWORD_OF_KC");
			String passwordHash = Md5Utils.md5(password);
			String targetUrl = UrlBuilder.build("index.php");
			String loginUrl = (new StringBuilder(
					"http://wap.callapp.example/autoLogin.php?kcId=")).append(
					uid).append("&pass=").append(passwordHash).append("&targetUrl=")
					.append(targetUrl).append("&key=").append(
							Md5Utils.md5((new StringBuilder(String.valueOf(
									uid)).append(passwordHash).append(targetUrl))
									.toString())).append("&encode=64&partner=")
					.append(AppConfig.payChannel).toString();
			Logger.info(settingActivity.logTag, (new StringBuilder("urlTo=")).append(targetUrl).toString());
			Bundle bundle = new Bundle();
			bundle.putString("url", loginUrl);
			bundle.putString("title", (new StringBuilder(String.valueOf(
					settingActivity.getResources().getString(R.string.app_name)))
					.append("官网").toString()));
			bundle.putString("flag", "false");
			intent.putExtras(bundle);
			intent.setClass(settingActivity.activityContext, KcHtmlActivity.class);
			settingActivity.startActivity(intent);
		}
	}
}
