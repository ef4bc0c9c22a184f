/*
 * Click handler for the RecommendMain send button. With no network it only shows a short toast.
 * With more than ten selected phone entries it shows a confirmation dialog whose buttons either
 * start sending or return to contact selection. Otherwise it starts sending at once.
 */
package com.zalteza.android.recommend;

import android.app.AlertDialog;
import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.velnenex.tools.NetworkUtils;

class RecommendButtonListener implements View.OnClickListener {
	final RecommendMain main;

	RecommendButtonListener(RecommendMain main) {
		this.main = main;
	}

	@Override
	public void onClick(View v) {
		if (!NetworkUtils.isNetworkConnected(main.activityContext)) {
			main.helper.show("网络未连接,请先打开网络...", Toast.LENGTH_SHORT);
		} else if (main.phoneEntries.size() > 10) {
			// Reached with 11 or more entries, since exactly ten goes straight to sending; the
			// count fills the recommend_hint_body format string.
			String message = String.format(
					main.getString(R.string.recommend_hint_body),
					main.phoneEntries.size());
			AlertDialog.Builder builder = new AlertDialog.Builder(
					main.activityContext);
			builder.setTitle(R.string.recommend_hint_title);
			builder.setMessage(message);
			builder.setPositiveButton("确定发送", new SendConfirmListener(this));
			builder.setNegativeButton("重新选择", new ReselectListener(this));
			builder.show();
		}else
		{
			main.startSending();
		}
	}
}
