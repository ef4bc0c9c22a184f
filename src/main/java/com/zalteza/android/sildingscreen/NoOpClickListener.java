/*
 * Dialog button handler with an empty click action, for a button that needs no work beyond the
 * dialog's own handling.
 */
package com.zalteza.android.sildingscreen;

import android.content.DialogInterface;

class NoOpClickListener implements DialogInterface.OnClickListener {
	final RegisterButtonListener owner;
    NoOpClickListener(RegisterButtonListener owner) { this.owner = owner; }
    public void onClick(DialogInterface dialog, int which) { }
}
