/*
 * Negative button of RechargeSubmitListener's no-network dialog. onClick does nothing, so pressing
 * it only closes the dialog by the default button behaviour.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

class CancelDialogListener
  implements DialogInterface.OnClickListener
{
  final RechargeSubmitListener clickListener;

  CancelDialogListener(RechargeSubmitListener clickListener)
  {
    this.clickListener = clickListener;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
