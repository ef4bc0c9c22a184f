/*
 * Shows the recommend_detail layout under a register-referral title with a back button, and sets
 * up no views or listeners of its own.
 */
package com.zalteza.android.recommend;

import android.os.Bundle;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;

public class RecommendToRegisterActivity extends KcBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_detail);
		initTitle("注册推荐");
		showBackButton();
	}

}
