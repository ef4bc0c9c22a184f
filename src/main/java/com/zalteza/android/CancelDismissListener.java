package com.zalteza.android;

import android.content.DialogInterface;

class CancelDismissListener implements DialogInterface.OnClickListener
{
  final ChargeReceiver tab;

  CancelDismissListener(ChargeReceiver receiver)
  {
    this.tab = receiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
