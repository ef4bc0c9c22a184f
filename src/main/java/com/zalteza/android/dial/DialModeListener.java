/*
 * Continues a call after the user accepts CallDialer's first-call notice, using the call details
 * captured when the dialog was built.
 */
package com.zalteza.android.dial;

import android.content.Context;
import android.content.DialogInterface;

import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.NetworkUtils;

class DialModeListener implements DialogInterface.OnClickListener
{
  DialModeListener(Context context, String calledName, String calledNumber, String localName)
  {
    this.context = context;
    this.calledName = calledName;
    this.calledNumber = calledNumber;
    this.localName = localName;
  }
  
  @Override
  public void onClick(DialogInterface dialog, int which) {
    // The mode is read at click time, not at construction, and dispatched just as in
    // CallDialer.dial. Mode 1 splits on Wi-Fi, mode 2 takes OutgoingScreen, and the default 3
    // takes CallScreenActivity.
    switch (PrefsStore.getPrefInt(this.context, "dialMode", 3)) {
    case 1:
      if (NetworkUtils.isWifi(this.context))
        CallDialer.startOutgoingScreen(this.calledName, this.context, this.calledNumber, this.localName);
      else
        CallDialer.startCallScreen(this.calledName, this.calledNumber, this.localName, this.context);
      break;
    case 2:
      CallDialer.startOutgoingScreen(this.calledName, this.context, this.calledNumber, this.localName);
      break;
    case 3:
      CallDialer.startCallScreen(this.calledName, this.calledNumber, this.localName, this.context);
      break;
    }
  }

  private final Context context;
  private final String calledName;
  private final String calledNumber;
  private final String localName;
}
