/*
 * Blocks its thread for 180000 ms, which is three minutes, and then calls queryOrderStatus on
 * KcRechargeAll. Because sleep holds the thread, it must run off the main thread.
 */
package com.zalteza.android.recharge;

class TimeoutRunnable
  implements Runnable
{
  final KcRechargeAll rechargeActivity;

  TimeoutRunnable(KcRechargeAll rechargeActivity)
  {
    this.rechargeActivity = rechargeActivity;
  }

  @Override
  public void run() {
    // wait three minutes before querying
    try {
      Thread.sleep(180000L);
    } catch (InterruptedException e) {
      // An interrupt only logs the error, and the status query then runs at once.
      e.printStackTrace();
    }
    this.rechargeActivity.queryOrderStatus();
  }
}
