package com.zalteza.android.recharge;

import android.view.View;

import com.qwt.sqdh.hc.R;

/**
 * Shows or hides the card section. flag 0 means hidden, and any other value counts as shown.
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
    if (this.rechargeMainActivity.flag == 0) {
      // 0 is View.VISIBLE. The up arrow marks the section as open.
      this.rechargeMainActivity.sqCardLayout.setVisibility(0);
      this.rechargeMainActivity.hideImage.setImageDrawable(this.rechargeMainActivity.getResources().getDrawable(R.drawable.up));

      this.rechargeMainActivity.flag = 1;
    } else {
      // 8 is View.GONE, so the hidden section takes no space.
      this.rechargeMainActivity.sqCardLayout.setVisibility(8);
      this.rechargeMainActivity.hideImage.setImageDrawable(this.rechargeMainActivity.getResources().getDrawable(R.drawable.down));
      this.rechargeMainActivity.flag = 0;
    }
  }
}
