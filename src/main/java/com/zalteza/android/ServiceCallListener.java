/*
 * Calls the service number for ChargeReceiver's first recharge notice through the receiver's tab,
 * then dismisses the dialog.
 */
package com.zalteza.android;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class ServiceCallListener implements DialogInterface.OnClickListener
{
  final ChargeReceiver receiver;
  private final String phone;

  ServiceCallListener(ChargeReceiver receiver, String phone)
  {
    this.receiver = receiver;
    this.phone = phone;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The number is the non-empty service_phone value that ChargeReceiver checked before creating
    // this listener.
    Intent intent = new Intent("android.intent.action.CALL", 
      Uri.parse("tel:" + this.phone));
    this.receiver.tab.startActivity(intent);
    dialog.dismiss();
  }
}
