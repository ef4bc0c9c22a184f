/*
 * Referral landing screen that shows the reward notice and a recommend button wired to
 * MakeMoneyClickListener. recNumber is read from the "recNumber" extra after the views are built
 * and is left package-private for that listener. It is null when the extra is absent, which the
 * listener treats like an empty string.
 */
package com.zalteza.android.recommend;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;

public class KcMakeMoneyActivity extends KcBaseActivity {

	private TextView noticeView;
	private TextView favourateContentView;
	private Button signInButton;

	String recNumber = "";

	private View.OnClickListener clickListener = new MakeMoneyClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_makemoney);
		initTitle("推荐好友");
		showBackButton();
		initViews();
		recNumber = getIntent().getStringExtra("recNumber");
	}

	private void initViews() {
		noticeView = ((TextView) findViewById(R.id.SigninNoticeView));
		noticeView.setText("推荐好友成功\n即可获得5.5元/人奖励!");

		favourateContentView = ((TextView) findViewById(R.id.FavourateContentView));
		favourateContentView.setText("(注:对方需通过邀请地址注册，登录软件后算推荐成功.)");

		signInButton = ((Button) findViewById(R.id.SignInButton));
		signInButton.setText("立即推荐");
		signInButton.setOnClickListener(clickListener);
	}
}
