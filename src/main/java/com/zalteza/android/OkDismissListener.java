package com.zalteza.android;

import android.content.DialogInterface;

class OkDismissListener implements DialogInterface.OnClickListener
{
  final ChargeReceiver tab;

  OkDismissListener(ChargeReceiver receiver)
  {
    this.tab = receiver;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
