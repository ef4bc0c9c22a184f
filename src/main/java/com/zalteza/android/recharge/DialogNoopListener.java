/*
 * Dialog button handler with an empty onClick; the dialog closes by the default button behaviour,
 * and the held KcRechargeMain is unused.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;

class DialogNoopListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeMain rechargeMainActivity;

  DialogNoopListener(KcRechargeMain rechargeMainActivity)
  {
    this.rechargeMainActivity = rechargeMainActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
  }
}
