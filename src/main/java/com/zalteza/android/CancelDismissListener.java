/*
 * Handles the cancel button of ChargeReceiver's second recharge notice, whose click only dismisses
 * the dialog.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener
{
  final ChargeReceiver receiver;

  CancelDismissListener(ChargeReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
