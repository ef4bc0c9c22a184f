package com.zalteza.android;

import android.content.DialogInterface;

class DirectReturnListener implements DialogInterface.OnClickListener
{
  final ChargeReceiver tab;

  DirectReturnListener(ChargeReceiver receiver)
  {
    this.tab = receiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
