/*
 * Click handler that opens KcFavourableActivity from RechargeMain, building the explicit intent
 * from RechargeMain's context field. It passes no extras, and RechargeMain stays open underneath.
 */
package com.zalteza.android.recharge;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.ui.KcFavourableActivity;

class FavourableButtonListener
  implements View.OnClickListener
{
  final RechargeMain rechargeMain;

  FavourableButtonListener(RechargeMain rechargeMain)
  {
    this.rechargeMain = rechargeMain;
  }

  @Override
  public void onClick(View v) {
    Intent favourableIntent = new Intent(this.rechargeMain.context, KcFavourableActivity.class);
    this.rechargeMain.startActivity(favourableIntent);
  }
}
