/*
 * Sends the user to LoginActivity when dial finds no stored credentials.
 */
package com.zalteza.android.dial;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.zalteza.android.sildingscreen.LoginActivity;

class LoginRedirectListener implements DialogInterface.OnClickListener
{
  LoginRedirectListener(Context context)
  {
    this.context = context;
  }

  @Override
  public void onClick(DialogInterface dialog, int which) {
    Intent intent = new Intent(this.context, LoginActivity.class);
    // The extras carry fixed values, true and 6, for LoginActivity to receive.
    intent.putExtra("ungointo", true);
    intent.putExtra("ungointo_forgetPwd", 6);
    this.context.startActivity(intent);
  }

  private final Context context;
}
