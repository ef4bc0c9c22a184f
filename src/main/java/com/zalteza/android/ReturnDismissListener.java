package com.zalteza.android;

import android.content.DialogInterface;

class ReturnDismissListener implements DialogInterface.OnClickListener
{
  final ChargeReceiver tab;

  ReturnDismissListener(ChargeReceiver receiver)
  {
    this.tab = receiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
