/*
 * Toggles auto-answer on each click. It keeps three things in step: the stored ifOpenAutoAnswer
 * preference, the setting's in-memory isOpen field and the button label.
 */
package com.zalteza.android.ui;

import android.view.View;

import com.zalteza.android.base.PrefsStore;

class AutoAnswerClickListener implements android.view.View.OnClickListener {

	final AutoAnswerSetting setting;

	AutoAnswerClickListener(AutoAnswerSetting autoAnswerSetting) {
		super();
		setting = autoAnswerSetting;
	}

	@Override
	public void onClick(View view) {
		// isOpen has to match the stored flag. Each branch writes the opposite value to both, then
		// sets the label so the button always names the action the next click will take.
		if (setting.isOpen) {
			PrefsStore.putPrefBoolean(setting.context, "ifOpenAutoAnswer", false);
			setting.isOpen = false;
			setting.autoAnswerButton.setText("开启自动接听");
		} else {
			PrefsStore.putPrefBoolean(setting.context, "ifOpenAutoAnswer", true);
			setting.isOpen = true;
			setting.autoAnswerButton.setText("关闭自动接听");
		}
	}
}
