/*
 * Falls back to the phone's own dialer when dial finds no network, calling the number that dial
 * has already stripped of spaces and hyphens.
 */
package com.zalteza.android.dial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

class SystemCallListener implements DialogInterface.OnClickListener
{
  SystemCallListener(String number, Context context)
  {
    this.number = number;
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
	// ACTION_CALL dials straight away, bypassing the app's own call screens.
	Intent intent = new Intent("android.intent.action.CALL",  Uri.parse("tel:" + this.number));
    this.context.startActivity(intent);
  }

  private final String number;
  private final Context context;
}
