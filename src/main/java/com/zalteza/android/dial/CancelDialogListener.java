/*
 * Dismisses the dialog on click; used for the cancel buttons of dial's prompts.
 */
package com.zalteza.android.dial;

import android.content.DialogInterface;

class CancelDialogListener implements DialogInterface.OnClickListener
{
  @Override
  public void onClick(DialogInterface dialog, int which) {
    dialog.dismiss();
  }
}
