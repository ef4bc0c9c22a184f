/*
 * Handles the submit button of KcRechargeAll's card recharge form. When offline it shows a dialog
 * whose positive button opens the wireless settings, and stops there. Otherwise it stores the card
 * number and password, with spaces removed, in the activity's cardNo and cardPwd. It then checks a
 * minimum length and the exact lengths set for the current payType. Each failed check shows a
 * short toast through helper and returns. Only input that passes every check reaches showLoading
 * and sendRechargeRequest.
 */
package com.zalteza.android.recharge;

import android.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.AppConfig;
import com.velnenex.tools.NetworkUtils;

class RechargeSubmitListener implements View.OnClickListener
{
  final KcRechargeAll rechargeActivity;

  RechargeSubmitListener(KcRechargeAll rechargeActivity) {
    this.rechargeActivity = rechargeActivity;
  }

  @Override
  public void onClick(View v) {
    // The return after showing the dialog means no validation or request happens while offline.
    if (!NetworkUtils.isNetworkConnected(this.rechargeActivity.context)) {
      AlertDialog.Builder builder = new AlertDialog.Builder(this.rechargeActivity.context);
      builder.setTitle(R.string.pay_title);
      builder.setMessage("未连接网络，马上检查网络设置吧！");
      builder.setPositiveButton("确定", new WirelessSettingsListener(this));
      builder.setNegativeButton("取消", new CancelDialogListener(this));
      builder.show();
      return;
    }

    // For codeTable[5] the serial field is not read; a fixed 19-character value is stored, which
    // passes the minimum-length check, and only the password is validated below.
    if (this.rechargeActivity.payType == AppConfig.codeTable[5])
    {
      this.rechargeActivity.cardNo = "5678901234567891234";
    } else {
      this.rechargeActivity.cardNo = ((EditText)this.rechargeActivity.findViewById(R.id.InputSerialField)).getText().toString();
      // Overwrites the value from the previous line with inputSerialField's text minus the spaces
      // that CardNumberWatcher inserts.
      this.rechargeActivity.cardNo = this.rechargeActivity.inputSerialField.getText().toString().replaceAll(" ", "");
    }
    this.rechargeActivity.cardPwd = ((EditText)this.rechargeActivity.findViewById(R.id.InputPwdField)).getText().toString();
    // As with the number, the stored password is the watcher-formatted text with its spaces
    // removed.
    this.rechargeActivity.cardPwd = this.rechargeActivity.inputPwdField.getText().toString().replaceAll(" ", "");
    // A minimum of 5 characters applies to every type before the per-type rules; "1234" is
    // reported as not entered.
    if ((this.rechargeActivity.cardNo == null) || (this.rechargeActivity.cardNo.length() < 5)) {
      this.rechargeActivity.helper.show("请输入充值卡号 ", Toast.LENGTH_SHORT);
      return;
    }
    if ((this.rechargeActivity.cardPwd == null) || (this.rechargeActivity.cardPwd.length() < 5)) {
      this.rechargeActivity.helper.show("请输入充值卡密码 ", Toast.LENGTH_SHORT);
      return;
    }
    if (this.rechargeActivity.payType == AppConfig.codeTable[0]) {
      // codeTable[0] accepts serials of 10, 16 or 17 characters and passwords of 8, 17, 18 or 21;
      // for example serial 17 with password 18 passes.
      if ((this.rechargeActivity.cardNo.length() != 16) && (this.rechargeActivity.cardNo.length() != 10) && (this.rechargeActivity.cardNo.length() != 17))
      {
        this.rechargeActivity.helper.show("充值卡序列号位数不对，请输入正确的充值卡序列号！", Toast.LENGTH_SHORT);
        return;
      }
      if ((this.rechargeActivity.cardPwd.length() != 8) && (this.rechargeActivity.cardPwd.length() != 17) && (this.rechargeActivity.cardPwd.length() != 18) && (this.rechargeActivity.cardPwd.length() != 21))
      {
        this.rechargeActivity.helper.show("充值卡密码位数不对，请输入正确的充值卡密码！ ", Toast.LENGTH_SHORT);
        return;
      }
    } else if (this.rechargeActivity.payType == AppConfig.codeTable[1]) {
      // codeTable[1] needs exactly 15 serial characters and a 19-character password.
      if (this.rechargeActivity.cardNo.length() != 15) {
        this.rechargeActivity.helper.show("充值卡序列号位数不对，请输入正确的充值卡序列号！ ", Toast.LENGTH_SHORT);
        return;
      }
      if (this.rechargeActivity.cardPwd.length() != 19) {
        this.rechargeActivity.helper.show("充值卡密码位数不对，请输入正确的充值卡密码！ ", Toast.LENGTH_SHORT);
        return;
      }
    } else if (this.rechargeActivity.payType == AppConfig.codeTable[2]) {
      // codeTable[2] needs exactly 19 serial characters and an 18-character password.
      if (this.rechargeActivity.cardNo.length() != 19) {
        this.rechargeActivity.helper.show("充值卡序列号位数不对，请输入正确的充值卡序列号！ ", Toast.LENGTH_SHORT);
        return;
      }
      if (this.rechargeActivity.cardPwd.length() != 18) {
        this.rechargeActivity.helper.show("充值卡密码位数不对，请输入正确的充值卡密码！ ", Toast.LENGTH_SHORT);
        return;
      }
    } else if (this.rechargeActivity.payType == AppConfig.codeTable[5]) {
      // codeTable[5] checks only the password, which must be 12 characters; a payType matching
      // none of these branches skips the exact checks.
      if (this.rechargeActivity.cardPwd.length() != 12) {
        this.rechargeActivity.helper.show("充值卡密码位数不对，请输入正确的充值卡密码！ ", Toast.LENGTH_SHORT);
        return;
      }
    }

    // Reached only when every check passed; the loading text is shown before the request is sent.
    this.rechargeActivity.showLoading("正在充值,请稍候...");
    this.rechargeActivity.sendRechargeRequest();
  }
}
