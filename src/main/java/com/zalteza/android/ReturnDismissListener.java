/*
 * Handles the return button of ChargeReceiver's first recharge notice, whose click does nothing
 * but dismiss the dialog.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class ReturnDismissListener implements DialogInterface.OnClickListener
{
  final ChargeReceiver receiver;

  ReturnDismissListener(ChargeReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
