/*
 * Click handler that calls navigateToSplash on the message center activity for any click.
 */
package com.zalteza.android;

import android.view.View;

class MessageCenterClickListener implements View.OnClickListener {
	final MessageCenterActivity activity;

	MessageCenterClickListener(MessageCenterActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {

		activity.navigateToSplash();
	}
}
