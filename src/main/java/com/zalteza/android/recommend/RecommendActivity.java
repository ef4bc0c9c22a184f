/*
 * Referral menu with two actions, both handled by this activity's own onClick. The register button
 * opens the contact picker or, when a "recNumber" extra was passed, goes straight to RecommendMain
 * with that single number. The recharge text opens RecommendToRechargeActivity. Neither path
 * finishes this screen.
 */
package com.zalteza.android.recommend;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;

public class RecommendActivity extends KcBaseActivity implements View.OnClickListener{

	private TextView noticeText;
	private Button registerButton;
	private TextView rechargeButton;
	private String recNumber = null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recommend_layout);
		initTitle("推荐好友");
		showBackButton();
		initViews();
		recNumber = this.getIntent().getStringExtra("recNumber");
		
		
	}
	
	private void initViews(){
		noticeText = (TextView)this.findViewById(R.id.recommend_notice_text);
		noticeText.setText(getResources().getString(R.string.recommend_summary));
		registerButton = (Button)this.findViewById(R.id.register_button);
		rechargeButton = (TextView)this.findViewById(R.id.recharge_button);
		// Html.fromHtml renders the tail of the hint coloured and underlined, so the TextView
		// reads as a link.
		Spanned sp = Html.fromHtml("如果对方已经注册，请<font color='#1e4cc2'><u>推荐充值</u></font>");
		rechargeButton.setText(sp);
		registerButton.setOnClickListener(this);
		rechargeButton.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch(v.getId()){
		case R.id.register_button:
			intent = new Intent();
			// A null or empty number means no target was given, so the user must pick contacts. A
			// single number needs no brackets, because RecommendMain's bracket stripping leaves it
			// unchanged.
			if(null == recNumber || recNumber.equals("")){
				intent.setClass(activityContext, KcContactsSelectMainActivity.class);
			}else{
				intent.setClass(activityContext, RecommendMain.class);
				intent.putExtra("phoneList", recNumber);
			}
			startActivity(intent);
			break;
		case R.id.recharge_button:
			intent = new Intent();
			intent.setClass(activityContext, RecommendToRechargeActivity.class);
			this.startActivity(intent);
			break;
		}
	}
}
