/*
 * Opens the system wireless settings screen when dial finds no network connection.
 */
package com.zalteza.android.dial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

class WirelessSettingsListener implements DialogInterface.OnClickListener
{
  WirelessSettingsListener(Context context)
  {
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
	// The action string is Settings.ACTION_WIRELESS_SETTINGS, started through the context that
	// dial passed in.
	Intent intent = new Intent("android.settings.WIRELESS_SETTINGS");
    this.context.startActivity(intent);
  }

  private final Context context;
}
