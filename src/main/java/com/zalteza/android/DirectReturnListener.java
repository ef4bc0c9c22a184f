/*
 * Handles the return button of ChargeReceiver's third recharge notice, whose click only dismisses
 * the dialog.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class DirectReturnListener implements DialogInterface.OnClickListener
{
  final ChargeReceiver receiver;

  DirectReturnListener(ChargeReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
