/*
 * Shows the offers text that KcUtil.getFavourableInfo returns, and leaves the layout's own text in
 * place when that string is empty. The title's back control is then given FavourableBackListener,
 * replacing the listener it had.
 */
package com.zalteza.android.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcUtil;

/**
 * 优惠活动: shows the offers text stored from the server's /sysmsg/ reply. The title's back
 * leads to the recharge tab.
 */
public class KcFavourableActivity extends KcBaseActivity {

	private TextView infoView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_favourable);
		initTitle("优惠活动");
		showBackButton();
		leftNav.setOnClickListener(new FavourableBackListener(this));

		infoView = (TextView) findViewById(R.id.favourable_info);
		String info = KcUtil.getFavourableInfo(activityContext);
		if (info.length() > 0) {
			infoView.setText(info);
		}
	}
}
