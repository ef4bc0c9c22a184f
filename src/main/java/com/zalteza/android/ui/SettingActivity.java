/*
 * The settings screen. onCreate lays out the view, sets the title and back button, and binds each
 * row to a listener held in a field. It then registers a receiver for the close-settings
 * broadcast. onResume refreshes the account row label from the login state. Several listeners
 * reach back into this activity's helper, checkLogin, activityContext and logTag.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

public class SettingActivity extends KcBaseActivity {
	/**
	 * Row views bound in bindViews. Every one is looked up by id, so a layout missing any id fails
	 * with a NullPointerException when the listener is set.
	 */
	private LinearLayout officialSiteView;
	private LinearLayout aboutView;
	private LinearLayout helpView;
	private LinearLayout dialModeView;// 拨号模式的item
	private LinearLayout checkMoneyView;
	private LinearLayout checkBillListView;
	private LinearLayout findPwdView;
	private LinearLayout updatePwdView;
	private LinearLayout costInfoView;
	private LinearLayout rechargeInfoView;
	private LinearLayout autoAnswerView;
	private LinearLayout registerView;
	private LinearLayout loginView;
	private TextView accountText;
	private LinearLayout bindPhoneView;
	private LinearLayout callDisplayView;
	private LinearLayout customerServiceView;
	private LinearLayout upgradeView;

	/**
	 * Read by OfficialSiteListener as its log tag.
	 */
	String logTag = "KcSettingActivity";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_layout_setting);
		initTitle("设置");
		showBackButton();
		bindViews();
		// The receiver is registered after the views are bound, so a close broadcast can only
		// finish a fully built screen.
		registerCloseReceiver();
	}
	
	public void registerCloseReceiver() {
		// Called before this.receiver is reassigned and registered again. This lets
		// registerCloseReceiver run more than once.
		unregisterBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.sangcall.action.closesettingview");
		this.receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(this.receiver, filter);
	}
	
	// Closes this screen when the close-settings broadcast arrives and the flag is set
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);
		// Both conditions are needed. A broadcast with AppConfig.closeSettingView false goes only
		// through the base handling and leaves the screen open.
		if(AppConfig.closeSettingView) {
			finish();
		}
	}

	private void bindViews() {
		checkMoneyView = (LinearLayout)this.findViewById(R.id.set_check_money_id);
		// The listener fields are declared further down, but Java runs field initializers during
		// construction, so none is null by the time onCreate calls this.
		checkMoneyView.setOnClickListener(searchBalanceListener);
		checkBillListView = (LinearLayout)this.findViewById(R.id.set_check_bill_list_id);
		checkBillListView.setOnClickListener(checkBillListListener);
		
		findPwdView = (LinearLayout)this.findViewById(R.id.set_find_pwd_id);
		findPwdView.setOnClickListener(findPwdListener);
		
		updatePwdView = (LinearLayout)this.findViewById(R.id.set_update_pwd_id);
		updatePwdView.setOnClickListener(updatePwdListener);
		// The update-password row is still wired but hidden, so it cannot be clicked.
		updatePwdView.setVisibility(View.GONE);
		
		costInfoView = (LinearLayout)this.findViewById(R.id.set_cost_info_id);
		costInfoView.setOnClickListener(costInfoListener);
		
		rechargeInfoView = (LinearLayout)this.findViewById(R.id.set_recharge_info_id);
		rechargeInfoView.setOnClickListener(rechargeInfoListener);
		
		autoAnswerView = (LinearLayout)this.findViewById(R.id.set_autoAnswer);
		autoAnswerView.setOnClickListener(autoAnswerListener);
		
		registerView = (LinearLayout)this.findViewById(R.id.set_register_id);
		registerView.setOnClickListener(registerListener);
		
		this.accountText = (TextView)this.findViewById(R.id.accounttext);
		loginView = (LinearLayout)this.findViewById(R.id.set_login_id);
		loginView.setOnClickListener(loginListener);
		
		bindPhoneView = (LinearLayout)this.findViewById(R.id.set_bind_phone_id);
		bindPhoneView.setOnClickListener(bindPhoneListener);
		
		callDisplayView = (LinearLayout)this.findViewById(R.id.set_call_disp_id);
		callDisplayView.setOnClickListener(callDisplayListener);
		
		customerServiceView = (LinearLayout)this.findViewById(R.id.set_customerservice_id);
		customerServiceView.setOnClickListener(customerServiceListener);
		
		upgradeView = (LinearLayout)this.findViewById(R.id.set_upgrade_id);
		// The upgrade row is shown only when prefTextFifteen is non-null and longer than 5
		// characters. For example, a 6-character value shows it, while null or "abcde" leaves the
		// layout's own visibility.
		if (PrefsStore.prefTextFifteen != null && PrefsStore.prefTextFifteen.length() > 5) {
			upgradeView.setVisibility(View.VISIBLE);
		}
		upgradeView.setOnClickListener(upgradeListener);
		
		officialSiteView = (LinearLayout)this.findViewById(R.id.set_guanwang_id);
		officialSiteView.setOnClickListener(officialSiteListener);
		
		aboutView = (LinearLayout)this.findViewById(R.id.set_about_id);
		aboutView.setOnClickListener(aboutListener);
		
		helpView = (LinearLayout)this.findViewById(R.id.set_help_id);
		helpView.setOnClickListener(helpListener);
		
		dialModeView = (LinearLayout) this.findViewById(R.id.dial_mode);

		// This listener is created inline, not kept in a field like the others.
		dialModeView.setOnClickListener(new DialModeListener(this));
		
		// Both labels are built from the app name at run time rather than taken from the layout.
		TextView about = (TextView) findViewById(R.id.sql_about);
		about.setText("关于" + getResources().getString(R.string.app_name));
		TextView guanwang = (TextView) findViewById(R.id.sql_site);
		guanwang.setText(getResources().getString(R.string.app_name) + "官网");
	
	}
	
	/**
	 * Each listener holds this activity. Several need its helper, checkLogin or activityContext to
	 * work.
	 */
	private View.OnClickListener searchBalanceListener = new SearchBalanceListener(this);
	
	private View.OnClickListener checkBillListListener = new SettingBillSearchListener(this);
	
	// findPwdView
	private View.OnClickListener findPwdListener = new SettingFindPwdListener(this);
	
	// updatePwdView
	private View.OnClickListener updatePwdListener = new SettingUpdatePwdListener(this);
	
	// costInfoView
	private View.OnClickListener costInfoListener = new SettingPriceInfoListener(this);

	// rechargeInfoView
	private View.OnClickListener rechargeInfoListener = new SettingRechargeInfoListener(this);

	// registerView
	private View.OnClickListener registerListener = new SettingManualRegisterListener(this);

	// autoAnswerView
	private View.OnClickListener autoAnswerListener = new SettingAutoAnswerListener(this);

	private View.OnClickListener loginListener = new SettingLoginListener(this);
	
	private View.OnClickListener bindPhoneListener = new BindPhoneListener(this);
	
	private View.OnClickListener callDisplayListener = new CallDisplayListener(this);
	
	private View.OnClickListener customerServiceListener = new CustomerServiceListener(this);
	
	private View.OnClickListener upgradeListener = new UpgradeListener(this);
	
	private View.OnClickListener officialSiteListener = new OfficialSiteListener(this);
	
	private View.OnClickListener aboutListener = new AboutListener(this);
	
	private View.OnClickListener helpListener = new HelpListener(this);

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the screen, so a login or logout made elsewhere shows up in the
		// label. Logged in reads as switch account, otherwise as log in.
		if (this.isLoggedIn()) {
			this.accountText.setText("切换帐号");
		} else {
			this.accountText.setText("登录帐号");
		}
	}
}
