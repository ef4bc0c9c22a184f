/*
 * Title-less container screen that embeds KcContactsSelectActivity inside its own frame.
 * bodyContainer must be found before addSelectTab runs. The child is started through the
 * LocalActivityManager under the id "Module1", and its window's decor view is added to that frame.
 */
package com.zalteza.android.recommend;

import android.app.ActivityGroup;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;

public class KcContactsSelectMainActivity extends ActivityGroup {

	private TextView titleText;
	private FrameLayout bodyContainer = null;

	public Context context = KcContactsSelectMainActivity.this;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kc_contacts_select_tabhost);

		titleText = (TextView) findViewById(R.id.sys_title_txt);
		titleText.setText("选择好友");

		bodyContainer = (FrameLayout) findViewById(R.id.contacts_select_body);
		addSelectTab();
	}

	private void addSelectTab() {
		Intent modIntent = new Intent(KcContactsSelectMainActivity.this,
				KcContactsSelectActivity.class);
		modIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		Window detailWindow = this.getLocalActivityManager().startActivity(
				"Module1", modIntent);
		// The decor view is the embedded activity's whole window content, so adding it shows the
		// picker inside this screen.
		View detailView = detailWindow.getDecorView();
		bodyContainer.addView(detailView);
	}

}
