/*
 * Dialog button handler that opens the system wireless settings screen using KcRechargeMain's
 * context field. Nothing is finished, so the user can come back to the recharge screen afterwards.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsMainListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeMain rechargeMainActivity;

  WirelessSettingsMainListener(KcRechargeMain rechargeMainActivity)
  {
    this.rechargeMainActivity = rechargeMainActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
    this.rechargeMainActivity.context.startActivity(intent);
  }
}
