/*
 * Opens the bill page through CallDialer. This happens only when a network is connected and the
 * bill login check passes. Without a network, a short toast is shown.
 */
package com.zalteza.android.ui;

import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.dial.CallDialer;
import com.velnenex.tools.NetworkUtils;

class SearchBillClickListener implements android.view.View.OnClickListener {

	final KcSearchBalanceActivity activity;

	SearchBillClickListener(KcSearchBalanceActivity searchBalanceActivity) {
		super();
		activity = searchBalanceActivity;
	}

	@Override
	public void onClick(View view) {
		if (NetworkUtils.isNetworkConnected(activity.activityContext)) {
			if (activity.checkLogin(R.string.seach_bill_login_prompt))
				CallDialer.openBillPage(activity.activityContext);
		} else {
			activity.helper.show(activity.getResources().getString(R.string.not_network_connon_msg),
					Toast.LENGTH_SHORT);
		}
	}
}
