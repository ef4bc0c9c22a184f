package com.zalteza.android.recharge;

import android.view.View;

import com.qwt.sqdh.hc.R;

/**
 * Shows or hides the card section. sqCardShown 0 means hidden, and any other value counts as shown.
 */
class ToggleDetailsListener
  implements View.OnClickListener
{
  final KcRechargeMain rechargeMainActivity;

  ToggleDetailsListener(KcRechargeMain rechargeMainActivity)
  {
    this.rechargeMainActivity = rechargeMainActivity;
  }

  @Override
  @SuppressWarnings("deprecation")
public void onClick(View v) {
    if (this.rechargeMainActivity.sqCardShown == 0) {
      // The up arrow marks the section as open.
      this.rechargeMainActivity.sqCardLayout.setVisibility(View.VISIBLE);
      this.rechargeMainActivity.hideImage.setImageDrawable(this.rechargeMainActivity.getResources().getDrawable(R.drawable.up));

      this.rechargeMainActivity.sqCardShown = 1;
    } else {
      // The hidden section takes no space.
      this.rechargeMainActivity.sqCardLayout.setVisibility(View.GONE);
      this.rechargeMainActivity.hideImage.setImageDrawable(this.rechargeMainActivity.getResources().getDrawable(R.drawable.down));
      this.rechargeMainActivity.sqCardShown = 0;
    }
  }
}
