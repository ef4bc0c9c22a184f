/*
 * Opens the official site inside KcHtmlActivity through an auto-login page when a network is
 * connected. With no connection, a short toast is shown instead. The stored account id and MD5 of
 * the stored password go into the query string. A key field lets the login page check that the id,
 * password hash and target belong together.
 */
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
			// Both values come from preferences. The id is placed in the URL as stored, while the
			// password is sent only as its MD5.
			String uid = PrefsStore.getPrefString(settingActivity.activityContext, "PREFS_ID_OF_KC");
			String password = PrefsStore.getPrefString(settingActivity.activityContext, "PREFS_PASSWORD_OF_KC");
			String passwordHash = Md5Utils.md5(password);
			String targetUrl = UrlBuilder.build("index.php");
			// key is md5(uid + passwordHash + targetUrl). For example, id u, hash h and target t
			// give md5 of the concatenation "uht". The partner value comes from
			// AppConfig.payChannel.
			String loginUrl = "http://wap.callapp.example/autoLogin.php?kcId="
					+ uid + "&pass=" + passwordHash + "&targetUrl="
					+ targetUrl + "&key=" + Md5Utils.md5(uid + passwordHash + targetUrl)
					+ "&encode=64&partner=" + AppConfig.payChannel;
			// Only the target page is logged, not the full login URL with its credentials.
			Logger.info(settingActivity.logTag, "urlTo=" + targetUrl);
			Bundle bundle = new Bundle();
			bundle.putString("url", loginUrl);
			// The title is the app name followed by the official-site suffix, matching the row
			// label set in SettingActivity.
			bundle.putString("title", settingActivity.getResources().getString(R.string.app_name)
					+ "官网");
			bundle.putString("flag", "false");
			intent.putExtras(bundle);
			intent.setClass(settingActivity.activityContext, KcHtmlActivity.class);
			settingActivity.startActivity(intent);
		}
	}
}
