/*
 * Keeps KcRechargeAll's card-password field readable, in the same way as the serial watcher. After
 * each edit pwdNumView shows the entered length against a payType-specific target: 18, 19, 18 or
 * 12 for codeTable[0], [1], [2] and [5]. A space is appended when the length hits one of five
 * pwdGroupPositions entries. previousLength separates deletions from insertions, and the watcher
 * detaches itself around setText so that its own edit does not call it again.
 */
package com.zalteza.android.recharge;

import android.text.Editable;
import android.text.TextWatcher;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;

class CardPwdWatcher
  implements TextWatcher
{
  /**
   * Field length after the previous callback, spaces included; starts at 0 for the empty field.
   */
  private int previousLength;
  final KcRechargeAll rechargeActivity;

  CardPwdWatcher(KcRechargeAll rechargeActivity)
  {
    this.rechargeActivity = rechargeActivity;
    this.previousLength = 0;
  }

  @Override
  public void onTextChanged(CharSequence s, int start, int before, int count) {
  }
  @Override
  public void beforeTextChanged(CharSequence s, int start, int count, int after) {
  }
  @Override
  public void afterTextChanged(Editable s) {
    // Counted without spaces, so "1234 5678 90" shows 10 against the target.
    String cardPwd = this.rechargeActivity.inputPwdField.getText().toString().replaceAll(" ", "");

    if (this.rechargeActivity.payType == AppConfig.codeTable[0]) {
      this.rechargeActivity.pwdNumView.setText("(只支持全国卡 " + cardPwd.length() + "/18)");
    }

    if (this.rechargeActivity.payType == AppConfig.codeTable[1]) {
      this.rechargeActivity.pwdNumView.setText("(" + cardPwd.length() + "/19)");
    }

    if (this.rechargeActivity.payType == AppConfig.codeTable[2]) {
      this.rechargeActivity.pwdNumView.setText("(" + cardPwd.length() + "/18)");
    }
    if (this.rechargeActivity.payType == AppConfig.codeTable[5]) {
      this.rechargeActivity.pwdNumView.setText("(" + cardPwd.length() + "/12)");
    }
    // On deletion only track the length; on input insert a space after each digit group
    if (this.previousLength > this.rechargeActivity.inputPwdField.getText().length())
    {
      // On deletion only the length is recorded, so a space the user backspaced over is not added
      // again.
      this.previousLength = this.rechargeActivity.inputPwdField.getText().length();
    }
    else {
      Logger.info(this.rechargeActivity.LOGTAG, "dxCharSequence.length()=" + this.rechargeActivity.pwdGroupPositions.length);

      this.rechargeActivity.inputPwdField.removeTextChangedListener(this);
      // Five positions are checked here, against four for the serial; each check uses the length
      // after any space added by an earlier check.
      if (this.rechargeActivity.inputPwdField.getText().length() == this.rechargeActivity.pwdGroupPositions[0]) {
        // Appends one space and moves the cursor to the end, so the next digit lands after it.
        this.rechargeActivity.inputPwdField.setText(s + " ");
        this.rechargeActivity.inputPwdField.setSelection(this.rechargeActivity.inputPwdField.length());

        Logger.info(this.rechargeActivity.LOGTAG, "mCardPwdEditText()=" + this.rechargeActivity.inputPwdField.length());
      }
      if (this.rechargeActivity.inputPwdField.getText().length() == this.rechargeActivity.pwdGroupPositions[1]) {
        this.rechargeActivity.inputPwdField.setText(s + " ");
        this.rechargeActivity.inputPwdField.setSelection(this.rechargeActivity.inputPwdField.length());
        Logger.info(this.rechargeActivity.LOGTAG, "mCardPwdEditText()=" + this.rechargeActivity.inputPwdField.length());
      }
      if (this.rechargeActivity.inputPwdField.getText().length() == this.rechargeActivity.pwdGroupPositions[2]) {
        this.rechargeActivity.inputPwdField.setText(s + " ");
        this.rechargeActivity.inputPwdField.setSelection(this.rechargeActivity.inputPwdField.length());
        Logger.info(this.rechargeActivity.LOGTAG, "mCardPwdEditText()=" + this.rechargeActivity.inputPwdField.length());
      }
      if (this.rechargeActivity.inputPwdField.getText().length() == this.rechargeActivity.pwdGroupPositions[3]) {
        this.rechargeActivity.inputPwdField.setText(s + " ");
        this.rechargeActivity.inputPwdField.setSelection(this.rechargeActivity.inputPwdField.length());
        Logger.info(this.rechargeActivity.LOGTAG, "mCardPwdEditText()=" + this.rechargeActivity.inputPwdField.length());
      }
      if (this.rechargeActivity.inputPwdField.getText().length() == this.rechargeActivity.pwdGroupPositions[4]) {
        this.rechargeActivity.inputPwdField.setText(s + " ");
        this.rechargeActivity.inputPwdField.setSelection(this.rechargeActivity.inputPwdField.length());
        Logger.info(this.rechargeActivity.LOGTAG, "mCardPwdEditText()=" + this.rechargeActivity.inputPwdField.length());
      }

      // Recorded after the spaces are added and before the watcher is attached again, so the next
      // call compares against the formatted length.
      this.previousLength = this.rechargeActivity.inputPwdField.getText().length();
      this.rechargeActivity.inputPwdField.addTextChangedListener(this);
    }
  }
}
