/*
 * View click handler that starts KcFavourableActivity through RechargeMain using its context
 * field. The intent has no extras and nothing is finished, so back returns to RechargeMain.
 */
package com.zalteza.android.recharge;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.ui.KcFavourableActivity;

class FavourableClickListener
  implements View.OnClickListener
{
  final RechargeMain rechargeMain;

  FavourableClickListener(RechargeMain rechargeMain)
  {
    this.rechargeMain = rechargeMain;
  }

  @Override
  public void onClick(View v) {
    Intent favourableIntent = new Intent(this.rechargeMain.context, KcFavourableActivity.class);
    this.rechargeMain.startActivity(favourableIntent);
  }
}
