/*
 * Dialog button handler that sets the "FirstRecharge" preference to false and then opens
 * KcSearchBalanceActivity. The flag is written before startActivity, and KcRechargeMain is left
 * open beneath the balance screen.
 */
package com.zalteza.android.recharge;

import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.ui.KcSearchBalanceActivity;

class SearchBalanceListener
  implements DialogInterface.OnClickListener
{
  final KcRechargeMain rechargeMainActivity;

  SearchBalanceListener(KcRechargeMain rechargeMainActivity)
  {
    this.rechargeMainActivity = rechargeMainActivity;
  }

  @Override
  public void onClick(DialogInterface dialog, int which)
  {
    Intent intentSearch = new Intent(this.rechargeMainActivity.context, KcSearchBalanceActivity.class);
    PrefsStore.putPrefBoolean(this.rechargeMainActivity.context, "FirstRecharge", false);

    this.rechargeMainActivity.startActivity(intentSearch);
  }
}
