/*
 * Dialog button handler that does nothing on click, so the press only closes the dialog; the
 * KcRechargeMain field is not read.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

class DialogIgnoreListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeMain rechargeMainActivity;

  DialogIgnoreListener(KcRechargeMain rechargeMainActivity)
  {
    this.rechargeMainActivity = rechargeMainActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
