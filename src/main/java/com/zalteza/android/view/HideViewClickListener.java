package com.zalteza.android.view;

import android.view.View;

/**
 * Hides freeTimeImage with GONE, so it also stops taking layout space.
 */
class HideViewClickListener implements View.OnClickListener {

	final DialActivity activity;

	HideViewClickListener(DialActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View view) {
		activity.freeTimeImage.setVisibility(View.GONE);
	}
}
