package com.zalteza.android.ui;

import android.view.View;

import com.zalteza.android.base.KcUserConfig;

class AutoAnswerClickListener implements android.view.View.OnClickListener {

	final AutoAnswerSetting setting;

	AutoAnswerClickListener(AutoAnswerSetting autoanswersetting) {
		super();
		setting = autoanswersetting;
	}

	@Override
	public void onClick(View paramView) {
		if (setting.autoAnswerEnabled) {
			KcUserConfig.putBoolean(setting.context, "ifOpenAutoAnswer", false);
			setting.autoAnswerEnabled = false;
			setting.switchText.setText("打开自动接听");
		} else {
			KcUserConfig.putBoolean(setting.context, "ifOpenAutoAnswer", true);
			setting.autoAnswerEnabled = true;
			setting.switchText.setText("关闭自动接听");
		}
	}
}
