/*
 * Shows a customer service phone number and dials it on tap. The number comes from the prefs key
 * service_phone, or from the string resource when that pref is null or empty, and the call button
 * starts a direct call to it.
 */
package com.zalteza.android.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.PrefsStore;

/**
 * 客服中心: shows the service phone and calls it.
 */
public class KcCustomerServiceActivity extends KcBaseActivity {

	private TextView phoneView;
	private Button callButton;
	/**
	 * Package-private and read by the click listener at tap time, so the tel: URI uses the number
	 * chosen in onCreate.
	 */
	String servicePhone;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_customer_service);
		initTitle("客服中心");
		showBackButton();

		// The stored number, falling back to the resource when it is missing or empty.
		servicePhone = PrefsStore.getPrefString(activityContext, "service_phone");
		if (servicePhone == null || "".equals(servicePhone)) {
			servicePhone = getString(R.string.ap_kf_mobile);
		}
		phoneView = (TextView) findViewById(R.id.service_phone_text);
		phoneView.setText(servicePhone);
		callButton = (Button) findViewById(R.id.service_call_button);
		callButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + servicePhone)));
			}
		});
	}
}
