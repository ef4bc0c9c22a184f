/*
 * Opens the VIP page in KcHtmlActivity through an auto-login address when the network is
 * connected; otherwise it shows the no-network message. The address is rebuilt from stored
 * preferences on every click.
 */
package com.zalteza.android.ui;

import android.content.Intent;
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

class MoreVipListener implements View.OnClickListener {
	final KcMoreActivity activity;
	MoreVipListener(KcMoreActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		//VIP中心
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			Intent intent= new Intent();
			String kcId =  PrefsStore.getPrefString(activity.activityContext, "PREFS_ID_OF_KC");
			// pass is Md5Utils.md5 of the stored password, so the address carries the hash and not
			// the stored text.
			String pass = Md5Utils.md5(PrefsStore.getPrefString(activity.activityContext, "PREFS_PASSWORD_OF_KC"));
			// UrlBuilder produces the target path value that is both sent as targetUrl and folded
			// into key.
			String targetUrl = UrlBuilder.build("/vip");
			// key is Md5Utils.md5 of kcId, pass and targetUrl joined in that order; e.g. "1001",
			// "abc" and "/x" hash "1001abc/x". partner comes from AppConfig.payChannel.
			String urlTo ="https://portal.example/autoLogin.php?kcId="+kcId+"&pass="+pass+"&targetUrl="+targetUrl+"&key="+Md5Utils.md5(kcId+pass+targetUrl)+"&encode=64&partner="+AppConfig.payChannel;
			// 不记录含密码的完整地址
			Logger.info(activity.signInTag, "targetUrl="+targetUrl);
			intent.putExtra("flag", "false");
			intent.putExtra("url", urlTo);
			intent.putExtra("title", "VIP中心");
			intent.setClass(activity.activityContext,KcHtmlActivity.class);
			activity.startActivity(intent);
		}else{
			activity.helper.show(activity.getResources()
					.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
