/*
 * Starts the cancel flow on the call-display screen. With a network connection, it records
 * OPERATE_CANCEL on the activity and opens a confirmation dialog. Without one, it shows the short
 * no-network message.
 */
package com.zalteza.android.ui;

import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkUtils;

class CallDisplayCancelListener implements View.OnClickListener  {
	final KcCallDisplayActivity activity;
	CallDisplayCancelListener(KcCallDisplayActivity activity) {
		this.activity = activity;
	} 
	public void onClick(View v) {
		Logger.info("KcCallDisplayActivity", "显示是否不再续费...");
		 
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			// Set before the dialog is shown. Declining only dismisses the dialog, so this value
			// stays as the last chosen operation.
			activity.operateType = KcCallDisplayActivity.OperateType.OPERATE_CANCEL;
   		 	activity.showConfirmDialog(R.string.cancel_calldisplay_confirm, 
   		 			R.string.cancel_calldisplay_confirm_info, 
   		 			activity.new OperateConfirmListener("cancel"), new CallDisplayCancelConfirmListener(this));
		}else{
			activity.helper.show(activity.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
