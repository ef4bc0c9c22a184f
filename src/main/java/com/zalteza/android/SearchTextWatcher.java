/*
 * Keeps the list filtered as the search text changes. After every edit the full text goes to
 * filterContacts, and during edits the font size is 13 for more than 10 characters and 15
 * otherwise.
 */
package com.zalteza.android;

import android.text.Editable;
import android.text.TextWatcher;

class SearchTextWatcher implements TextWatcher {
	final KcBaseListActivity activity;

	SearchTextWatcher(KcBaseListActivity activity) {
		this.activity = activity;
	}

    @Override
    public void afterTextChanged(Editable s) {
	activity.filterContacts(s.toString());
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
	if (s.length() > 10) {
	    activity.searchEdit.setTextSize(13);
	} else {
	    activity.searchEdit.setTextSize(15);
	}
    }
}
