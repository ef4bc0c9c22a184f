/*
 * Empty dialog button handler: the button closes its dialog by default, and the KcRechargeMain
 * reference it keeps is not used.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

class DialogCloseListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeMain rechargeMainActivity;

  DialogCloseListener(KcRechargeMain rechargeMainActivity)
  {
    this.rechargeMainActivity = rechargeMainActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
