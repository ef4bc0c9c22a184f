/*
 * Handles the OK button of ChargeReceiver's second recharge notice. The click only dismisses the
 * dialog and leaves the receiver untouched.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class OkDismissListener implements DialogInterface.OnClickListener
{
  final ChargeReceiver receiver;

  OkDismissListener(ChargeReceiver receiver)
  {
    this.receiver = receiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
