/*
 * Dialog button handler that dismisses the dialog passed to onClick; the KcRechargeAll reference
 * it stores is not used.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

class DismissDialogListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeAll rechargeActivity;

  DismissDialogListener(KcRechargeAll rechargeActivity)
  {
    this.rechargeActivity = rechargeActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
