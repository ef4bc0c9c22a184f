/*
 * Broadcast receiver that refreshes RechargeMain's charge-information text whenever it receives a
 * broadcast. It reads the current pay info through KcUtil.getPayInfo and ignores the Intent's
 * contents.
 */
package com.zalteza.android.recharge;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.dial.CallDialer;

class RechargeReceiver extends BroadcastReceiver
{
  final RechargeMain rechargeMain;

  RechargeReceiver(RechargeMain rechargeMain)
  {
    this.rechargeMain = rechargeMain;
  }

  @Override
  public void onReceive(Context context, Intent intent)
  {
    String info = KcUtil.getPayInfo(this.rechargeMain.context);
    // An empty info string falls back to the directcharge_new resource text; any other value is
    // handed to CallDialer.showOptionalText along with chargeInformation.
    if ("".equals(info))
      this.rechargeMain.chargeInfoText.setCustomText(this.rechargeMain.getString(R.string.directcharge_new));
    else
      CallDialer.showOptionalText(this.rechargeMain.chargeInformation, this.rechargeMain.chargeInfoText, info);
  }
}
