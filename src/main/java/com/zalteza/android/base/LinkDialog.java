/*
 * Shows a cancellable info dialog whose scrollable message turns recognised links into clickable
 * spans. show builds the view through buildLinkedView and wraps it in an AlertDialog with a single
 * OK button.
 */
package com.zalteza.android.base;

import android.app.AlertDialog;
import android.content.Context;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.widget.ScrollView;
import android.widget.TextView;

public class LinkDialog {

  private Context context;

  public LinkDialog(Context ctx) {
    this.context = ctx;
  }

  private ScrollView buildLinkedView(String msg) {
    ScrollView sv = new ScrollView(context);
    final TextView tv = new TextView(context);
    SpannableString s = new SpannableString(msg);
    // Linkify.ALL marks web URLs, email addresses, phone numbers and map addresses in the
    // spannable copy of the message.
    Linkify.addLinks(s, Linkify.ALL);

    tv.setText(s);
    // Without LinkMovementMethod the link spans would be drawn but would not respond to taps.
    tv.setMovementMethod(LinkMovementMethod.getInstance());

    // These padding values are raw pixels, not density-independent units.
    sv.setPadding(14, 2, 10, 12);
    sv.addView(tv);

    return sv;
  }

  public void show(String title, String msg) {
    ScrollView sv = buildLinkedView(msg);

    // The OK button has a null listener, so pressing it only dismisses the dialog.
    AlertDialog d = new AlertDialog.Builder(context).setTitle(title)
      .setCancelable(true).setIcon(android.R.drawable.ic_dialog_info)
      .setPositiveButton(android.R.string.ok, null)
      .setView(sv).create();

    d.show();
  }

}
