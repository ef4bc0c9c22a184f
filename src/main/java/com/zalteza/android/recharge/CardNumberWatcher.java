/*
 * Formats KcRechargeAll's card-serial field as the user types. After every edit it updates
 * cardNumView with the entered length against a target that depends on payType. It also appends a
 * space when the text length equals one of the serialGroupPositions. previousLength holds the
 * length after the last pass, which is how a deletion is told apart from an insertion. The watcher
 * removes itself before setText and adds itself back afterwards, because setText would otherwise
 * call afterTextChanged again from inside itself.
 */
package com.zalteza.android.recharge;

import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;

import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;

class CardNumberWatcher
  implements TextWatcher
{
  /**
   * Length of the field after the previous callback, spaces included; 0 matches an empty field.
   */
  private int previousLength;
  final KcRechargeAll rechargeActivity;

  CardNumberWatcher(KcRechargeAll rechargeActivity)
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
    // Spaces are stripped so that the counter shows only typed characters; "1234 5678" counts 8.
    String cardNum = this.rechargeActivity.inputSerialField.getText().toString().replaceAll(" ", "");

    // Only payType values equal to codeTable[0], [1] or [2] update the counter; any other type
    // leaves cardNumView as it was.
    if (this.rechargeActivity.payType == AppConfig.codeTable[0]) {
      this.rechargeActivity.cardNumView.setText(TextUtils.concat("(只支持全国卡 ", Html.fromHtml(new StringBuilder("<font color=#DDDAAA>").append(cardNum.length()).append("</font>").toString()), "/17)"));
    }

    if (this.rechargeActivity.payType == AppConfig.codeTable[1]) {
      this.rechargeActivity.cardNumView.setText(TextUtils.concat("(", Html.fromHtml(new StringBuilder("<font color=#DDDAAA>").append(cardNum.length()).append("</font>").toString()), "/15)"));
    }

    if (this.rechargeActivity.payType == AppConfig.codeTable[2]) {
      this.rechargeActivity.cardNumView.setText("(" + cardNum.length() + "/19)");
    }

    // On deletion only track the length; on input insert a space after each digit group
    if (this.previousLength > this.rechargeActivity.inputSerialField.getText().length())
    {
      // Deletion path: nothing is inserted, so backspacing over "1234 " to "1234" does not bring
      // the space back, even when 4 is a group position.
      this.previousLength = this.rechargeActivity.inputSerialField.getText().length();
    }
    else {
      Logger.info(this.rechargeActivity.LOGTAG, "dxCharSequence.length()=" + this.rechargeActivity.serialGroupPositions.length + s);

      this.rechargeActivity.inputSerialField.removeTextChangedListener(this);
      // The checks compare the full length, earlier spaces included, and run one after another on
      // the updated text. A paste that jumps past a position gets no space, because only an exact
      // length match triggers one.
      if (this.rechargeActivity.inputSerialField.getText().length() == this.rechargeActivity.serialGroupPositions[0]) {
        // The text is rebuilt from the Editable plus one space, and the cursor moves to the end so
        // that typing continues after the space.
        this.rechargeActivity.inputSerialField.setText(s + " ");
        this.rechargeActivity.inputSerialField.setSelection(this.rechargeActivity.inputSerialField.length());

        Logger.info(this.rechargeActivity.LOGTAG, "mCardNumberEditText()=" + this.rechargeActivity.inputSerialField.length());
      }
      if (this.rechargeActivity.inputSerialField.getText().length() == this.rechargeActivity.serialGroupPositions[1]) {
        this.rechargeActivity.inputSerialField.setText(s + " ");
        this.rechargeActivity.inputSerialField.setSelection(this.rechargeActivity.inputSerialField.length());
        Logger.info(this.rechargeActivity.LOGTAG, "mCardNumberEditText()=" + this.rechargeActivity.inputSerialField.length());
      }
      if (this.rechargeActivity.inputSerialField.getText().length() == this.rechargeActivity.serialGroupPositions[2]) {
        this.rechargeActivity.inputSerialField.setText(s + " ");
        this.rechargeActivity.inputSerialField.setSelection(this.rechargeActivity.inputSerialField.length());
        Logger.info(this.rechargeActivity.LOGTAG, "mCardNumberEditText()=" + this.rechargeActivity.inputSerialField.length());
      }
      if (this.rechargeActivity.inputSerialField.getText().length() == this.rechargeActivity.serialGroupPositions[3]) {
        this.rechargeActivity.inputSerialField.setText(s + " ");
        this.rechargeActivity.inputSerialField.setSelection(this.rechargeActivity.inputSerialField.length());
        Logger.info(this.rechargeActivity.LOGTAG, "mCardNumberEditText()=" + this.rechargeActivity.inputSerialField.length());
      }

      // The stored length includes any space just added, so the next keystroke counts as an
      // insertion.
      this.previousLength = this.rechargeActivity.inputSerialField.getText().length();
      this.rechargeActivity.inputSerialField.addTextChangedListener(this);
    }
  }
}
