/*
 * Click handler that calls onInitialized on the given KcBaseActivity, whatever view was clicked.
 */
package com.zalteza.android;

import android.view.View;

class KcBaseClickListener implements View.OnClickListener {
    final KcBaseActivity activity;

    KcBaseClickListener(KcBaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
    	activity.onInitialized();
    }
}
