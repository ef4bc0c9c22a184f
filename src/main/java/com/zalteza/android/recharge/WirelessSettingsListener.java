/*
 * Positive button of RechargeSubmitListener's no-network dialog. It opens the system wireless
 * settings screen through the KcRechargeAll context reached via clickListener, and the recharge
 * screen stays open behind it.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener
  implements DialogInterface.OnClickListener
{
  final RechargeSubmitListener clickListener;

  WirelessSettingsListener(RechargeSubmitListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
    this.clickListener.rechargeActivity.context.startActivity(intent);
  }
}
