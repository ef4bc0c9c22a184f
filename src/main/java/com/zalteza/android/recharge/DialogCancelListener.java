/*
 * Dialog button handler whose onClick is empty; pressing the button only lets the dialog close,
 * and the stored KcRechargeMain is never read.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

class DialogCancelListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeMain rechargeMainActivity;

  DialogCancelListener(KcRechargeMain rechargeMainActivity)
  {
    this.rechargeMainActivity = rechargeMainActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
