/*
 * Refresh button handler that puts a placeholder status text in place, then asks the activity to
 * reload the call-display state.
 */
package com.zalteza.android.ui;

import android.view.View;

import com.qwt.sqdh.hc.R;

class CallDisplayRefreshListener implements View.OnClickListener  {

	final KcCallDisplayActivity activity;
	CallDisplayRefreshListener(KcCallDisplayActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		// Shown first, so the previous state text is not on screen while refreshState is working.
		activity.stateText.setText(R.string.get_state);
		//刷新显示状态
		activity.refreshState();
	}
}
