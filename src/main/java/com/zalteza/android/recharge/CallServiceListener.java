/*
 * Dialog button handler that calls the service number kept under the "service_phone" preference
 * and then closes KcRechargeMain. ACTION_CALL places the call directly, which Android allows only
 * with the CALL_PHONE permission.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.zalteza.android.base.PrefsStore;

class CallServiceListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeMain rechargeMainActivity;

  CallServiceListener(KcRechargeMain rechargeMainActivity)
  {
    this.rechargeMainActivity = rechargeMainActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    String servicePhone = PrefsStore.getPrefString(this.rechargeMainActivity.context, "service_phone");
    Intent intentServices = new Intent("android.intent.action.CALL", 
      Uri.parse("tel:" + servicePhone));
    this.rechargeMainActivity.startActivity(intentServices);
    // Finishing after the call starts means the user does not come back to the recharge screen.
    this.rechargeMainActivity.finish();
  }
}
