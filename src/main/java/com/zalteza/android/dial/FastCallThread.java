/*
 * Places a call through Receiver's engine on a background thread and shows a notice dialog when
 * the call is refused.
 */
package com.zalteza.android.dial;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qwt.sqdh.hc.R;

import org.sipdroid.sipua.ui.Receiver;

class FastCallThread extends Thread
{
  FastCallThread(Context context, String number)
  {
    this.context = context;
    this.number = number;
  }

  @Override
  public void run() {
    // The notice is shown on the main thread: this thread runs no looper for the dialog.
    if (!Receiver.engine(this.context).call(this.number, true))
      new Handler(Looper.getMainLooper()).post(new Runnable() {
        public void run() {
          new AlertDialog.Builder(context)
          .setMessage(R.string.notfast)
          .setTitle(R.string.app_name)
          .setIcon(R.drawable.icon)
          .setCancelable(true)
          .show();
        }
      });
  }

  private final Context context;
  private final String number;
}
