/*
 * Auto-answer settings screen. It reads the ifOpenAutoAnswer preference, default false, and gives
 * the single button one of two labels depending on that state. Clicks go to an
 * AutoAnswerClickListener that receives this activity.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.os.Bundle;
import android.widget.Button;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.PrefsStore;

public class AutoAnswerSetting extends KcBaseActivity{

	/**
	 * The activity itself serves as the Context for preference reads.
	 */
	Context context=this;
	Button autoAnswerButton;
	boolean isOpen=false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_answer_setting);
		initTitle("自动接听设置");
        showBackButton();
        isOpen = PrefsStore.getPrefBoolean(context, "ifOpenAutoAnswer", false);
        autoAnswerButton = (Button)findViewById(R.id.auto_answer_button);
        if (isOpen) {
        	autoAnswerButton.setText("关闭自动接听");
        } else {
        	autoAnswerButton.setText("开启自动接听");
        }
        autoAnswerButton.setOnClickListener(new AutoAnswerClickListener(this));
	}

}
