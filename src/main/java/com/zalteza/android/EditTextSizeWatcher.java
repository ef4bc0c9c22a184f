/*
 * A TextWatcher that changes only the text size, after every edit.
 */
package com.zalteza.android;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

/**
 * Keeps an input's text size at 16 while it is empty and 20 once it holds text.
 */
class EditTextSizeWatcher implements TextWatcher {
	final KcBaseActivity activity;
	final EditText editText;

	EditTextSizeWatcher(KcBaseActivity activity, EditText editText) {
		this.activity = activity;
		this.editText = editText;
	}

	@Override
	public void afterTextChanged(Editable s) {
		// setTextSize(float) uses sp units. Clearing the field returns it to 16.
		editText.setTextSize(s.length() == 0 ? 16 : 20);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
