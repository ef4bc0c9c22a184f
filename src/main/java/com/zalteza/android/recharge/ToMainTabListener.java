/*
 * Dialog button handler that returns to NetPhoneMainTab and finishes KcRechargeAll. It sends the
 * extras isNormalFlow=false and pushToActivity=2, and sets the static pendingTabSwitch flag first.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.NetPhoneMainTab;

class ToMainTabListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeAll rechargeActivity;

  ToMainTabListener(KcRechargeAll rechargeActivity)
  {
    this.rechargeActivity = rechargeActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intentParentAll = new Intent();
    intentParentAll.putExtra("isNormalFlow", false);
    intentParentAll.putExtra("pushToActivity", 2);
    // Set before startActivity, so the flag is already true by the time the tab screen starts.
    NetPhoneMainTab.pendingTabSwitch = true;
    intentParentAll.setClass(this.rechargeActivity, NetPhoneMainTab.class);
    this.rechargeActivity.startActivity(intentParentAll);
    this.rechargeActivity.finish();
  }
}
