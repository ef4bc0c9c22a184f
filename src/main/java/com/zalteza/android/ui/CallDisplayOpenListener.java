/*
 * Starts the open flow on the call-display screen. With a network connection, it records
 * OPERATE_OPEN on the activity and opens a confirmation dialog tagged "open". Without one, it
 * shows the short no-network message.
 */
package com.zalteza.android.ui;

import android.view.View;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.NetworkUtils;

class CallDisplayOpenListener implements View.OnClickListener  {
	final KcCallDisplayActivity activity;
	CallDisplayOpenListener(KcCallDisplayActivity activity) {
		this.activity = activity;
	}
	public void onClick(View v) {
		Logger.info("KcCallDisplayActivity",  "显示是否开通去显...");
		
		if(NetworkUtils.isNetworkConnected(activity.activityContext)){
			// Set before the dialog appears. Declining only dismisses the dialog, so operateType
			// keeps this value afterwards.
			activity.operateType = KcCallDisplayActivity.OperateType.OPERATE_OPEN;
   		 	activity.showConfirmDialog(R.string.open_calldisplay_confirm, 
   		 			R.string.open_calldisplay_confirm_info, 
   		 			activity.new OperateConfirmListener("open"), new CallDisplayOpenConfirmListener(this));
		}else{
			activity.helper.show(activity.getString(R.string.not_network_connon_msg),Toast.LENGTH_SHORT);
		}
	}
}
