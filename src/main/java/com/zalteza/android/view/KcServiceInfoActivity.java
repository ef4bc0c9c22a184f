/*
 * Screen that shows a read-only diagnostic summary. It lists the platform, the app version, the
 * service phone and server prefix from preferences, the channel id, whether logging is enabled and
 * the package name, one per line.
 */
package com.zalteza.android.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;

public class KcServiceInfoActivity extends Activity {

	TextView infoView;
	
	/**
	 * Assigned at construction so the PrefsStore reads in onCreate have an Activity context.
	 */
	Context context = this;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.kc_services_info);
		
		infoView = (TextView)findViewById(R.id.servce_info);
		
		StringBuilder sb = new StringBuilder();
		sb.append("当前客户端保存的一些信息:").append("\n");
		sb.append("pv:").append("android").append("\n");
		sb.append("V:").append(AppConfig.appVersion).append("\n");
		// A preference that was never saved shows whatever PrefsStore returns for a missing key.
		sb.append("客服电话:").append(PrefsStore.getPrefString(context, "service_phone")).append("\n");
		sb.append("当前渠道号:").append(AppConfig.appId).append("\n");
		sb.append("当前服务器地址:").append(PrefsStore.getPrefString(context, "DfineUri_prefix")).append("\n");
		sb.append("调试状态:").append(Logger.isEnabled()).append("\n");
		sb.append("包名:").append("com.qwt.sqdh.hc");
		
		infoView.setText(sb.toString());
	}

	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
	}
}
