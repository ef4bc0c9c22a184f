/*
 * Dialog button handler that takes no action of its own when clicked.
 */
package com.zalteza.android;

import android.content.DialogInterface;

class DialogDismissListener implements DialogInterface.OnClickListener{
	
	final NetPhoneMainTab tab;
	
	DialogDismissListener(NetPhoneMainTab tab){
		this.tab = tab;
	}
	

	@Override
	public void onClick(DialogInterface dialog, int which) {
	}
}
