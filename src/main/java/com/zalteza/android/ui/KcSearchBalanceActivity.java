/*
 * Queries and shows the account balance as soon as the screen opens. requestBalance sends the
 * stored id, the MD5 of the stored password, and a signature to CoreService, using a fresh
 * receiver for the search_balance action. The reply handler converts the two sub-balances from
 * hundredths into yuan strings, saves balances, call time and VIP validity to PrefsStore,
 * broadcasts that recharge information has changed, and posts the values to the handler. onMessage
 * then fills the views, reading VIP validity back from preferences rather than from the message.
 */
package com.zalteza.android.ui;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.velnenex.tools.Md5Utils;

import org.json.JSONObject;

public class KcSearchBalanceActivity extends KcBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_check_money);
		initTitle("查询余额");
		showBackButton();
		initViews();
        // Runs after initViews, because the reply path writes into the views created there.
        requestBalance();
	}
	
	private void initViews(){
		balanceView = (TextView) findViewById(R.id.balance);
		basicInfoView = (TextView) findViewById(R.id.balanceinfo);
		validityView = (TextView) findViewById(R.id.validity);
		accountView = (TextView) findViewById(R.id.account);
		vipValidityView = (TextView) findViewById(R.id.vip_validity);	

		rechargeButton = (Button)findViewById(R.id.recharge);
		rechargeButton.setOnClickListener(this.rechargeListener);
		checkListButton = (Button)findViewById(R.id.check_list);
		checkListButton.setOnClickListener(this.checkListListener);
		
		packMonthView = (TextView) findViewById(R.id.pack_month);
		packYearView = (TextView) findViewById(R.id.pack_year);
		//初始化VIP套餐布局
		vipLayout = (RelativeLayout) findViewById(R.id.vip_layout);
		packYearLayout=(RelativeLayout) findViewById(R.id.pack_year_layout);
		packMonthLayout=(RelativeLayout) findViewById(R.id.pack_month_layout);		
	}

	private void requestBalance() {
		showLoading("正在查询中，请稍候...");
		Bundle data = new Bundle();
		data.putString("action", "com.kc.logic.search_balance");

		String kcId = PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
		// Unlike the rebind screen, the password is the saved one, so an empty preference would be
		// hashed and sent as is.
		String md5pwd = Md5Utils.md5(PrefsStore.getPrefString(activityContext,"PREFS_PASSWORD_OF_KC"));
		String sign = Md5Utils.md5(kcId + "SIGN_SALT_PLACEHOLDER");

		data.putString("kcid", kcId);
		data.putString("pwd", md5pwd);
		data.putString("sign", sign);

		sendBalanceRequest(data);
	}

	private void sendBalanceRequest(Bundle data) {
		// Drops any earlier receiver, then registers the new one before starting the service, so
		// exactly one receiver waits for the reply.
		unregisterBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.search_balance");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(data);
		startService(intent);
	}

	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);

		String msg = intent.getStringExtra("msg");
		Message message = handler.obtainMessage();
		Bundle data = new Bundle();
		try {
			// getString throws when a key is missing, so basicbalance, balance, valid_date,
			// vip_validtime, giftbalance and calltime are all required; any absence turns the
			// whole reply into the generic failure (what 1).
			JSONObject json = new JSONObject(msg);
			String result = json.getString("result");
			if (result.equals("0")) {
				String basicbalance = json.getString("basicbalance");
				try {					
					// The value is divided by 100: "1234" gives "12.34" and "1200" gives "12.0".
					// If parsing fails, the fallback inserts a point before the last two
					// characters. A one-character value makes that substring throw as well, so the
					// raw text is kept.
					basicbalance = String.valueOf(Double.parseDouble(basicbalance) / 100);
				} catch (Exception e) {
					try {
						basicbalance = basicbalance.substring(0, basicbalance.length() - 2) + "." + basicbalance.substring(basicbalance.length() - 2);
					} catch (Exception e2) {
					}
				}			
				data.putString("basicbalance", basicbalance);

				String balance = json.getString("balance");
				data.putString("balance", balance);
				String validdate = json.getString("valid_date");
				data.putString("valid_date", validdate);
				String vipValidTime=json.getString("vip_validtime");
                
				String giftbalance = json.getString("giftbalance");
				try {
					// Same conversion and fallback as basicbalance.
					giftbalance = String.valueOf(Double.parseDouble(giftbalance) / 100);
				} catch (Exception e) {
					try {
						giftbalance = giftbalance.substring(0, giftbalance.length() - 2) + "." + giftbalance.substring(giftbalance.length() - 2);
					} catch (Exception e2) {
					}
				}
				data.putString("giftbalance", giftbalance);

				String time = json.getString("calltime");
				data.putString("callTime", time);				
				String packyear = "";
				String packmonth = "";
				// The pack fields are optional and default to empty strings, which later hides
				// their rows.
				if (json.has("pack_year")) {
					packyear = json.getString("pack_year");
				}
				if (json.has("pack_month")) {
					packmonth = json.getString("pack_month");
				}
				data.putString("packYear", packyear);
				data.putString("packMonth", packmonth);
				
				String balanceInfo = "";
				// balance_info is also optional; a missing key leaves it empty instead of failing
				// the reply.
				try {
					balanceInfo = json.getString("balance_info");
				} catch (Exception ex) {}
				data.putString("balance_info", balanceInfo);

				PrefsStore.putPrefString(this.activityContext, "total_balance",
						balance);
				PrefsStore
						.putPrefString(this.activityContext, "BASICBALANCE", basicbalance);
				PrefsStore
						.putPrefString(this.activityContext, "GIFTBALANCE", giftbalance);
				
				PrefsStore.putPrefString(this.activityContext, "call_time",
						time);			
				// A non-empty value containing the character '2' is stored; any other non-empty
				// value clears the preference. An empty value leaves the previously stored one
				// untouched.
				if (null != vipValidTime && !"".equals(vipValidTime)) {
					int index = vipValidTime.indexOf("2");
					if (index >= 0) {
						PrefsStore.putPrefString(this.activityContext,"VipValidtime", vipValidTime);
					} else {
						PrefsStore.putPrefString(this.activityContext,"VipValidtime", "");
					}
				}
				// Sent after all preferences are written, so receivers read the new values.
				sendBroadcast(new Intent(
						"com.zalteza.android.rechargeinfo"));
				message.what = 0;
			} else {
				data.putString("msg", json.getString("reason"));
				message.what = 1;
			}
		} catch (Exception e) {
			e.printStackTrace();
			data.putString("msg", "服务器繁忙，请稍后再试！");
			message.what = 1;
		}
		message.setData(data);
		handler.sendMessage(message);
	}

	@Override
	protected void onMessage(Message msg) {
		hideProgressDialog();
		Bundle data = msg.getData();
		switch (msg.what) {
		case 0: {			
			String kcId = PrefsStore.getPrefString(activityContext,"PREFS_ID_OF_KC");
			this.accountView.setText(kcId);
			
			String balance=data.getString("balance");
			this.balanceView.setText(balance+"元");
			String basic = "基本账户余额:"+data.getString("basicbalance")+"元";
			String gift = "，赠送账户余额:"+data.getString("giftbalance");
			String info = basic + gift + "元。";
			this.basicInfoView.setText(info);
			String time = data.getString("valid_date");
			this.validityView.setText(time);

			// Read from preferences, so an empty vip_validtime in this reply still shows the
			// previously stored validity.
			String viptime = PrefsStore.getPrefString(activityContext, "VipValidtime");
			if (viptime.length() == 0) {
				vipValidityView.setText("尚未开通");
				vipLayout.setVisibility(View.GONE);
			} else {
				vipValidityView.setText(viptime);
				vipLayout.setVisibility(View.VISIBLE);
			}
			
			//处理年VIP套餐
			String pack_year = data.getString("packYear");
			// An empty string hides the row, so a reply without pack_year collapses the yearly
			// pack row.
			if (null == pack_year || "".equals(pack_year)) {
				packYearLayout.setVisibility(View.GONE);				
			} else {
				this.packYearView.setText(pack_year);
				packYearLayout.setVisibility(View.VISIBLE);				
			}
			//处理月VIP套餐
			String pack_month = data.getString("packMonth");
			if (null == pack_month || "".equals(pack_month)) {
				packMonthLayout.setVisibility(View.GONE);				
			} else {
				packMonthView.setText(pack_month);
				packMonthLayout.setVisibility(View.VISIBLE);				
			}			
			break;
		}
		case 1: {
			// 清空余额信息
			clearBalanceViews();
			helper.show(data.getString("msg"), Toast.LENGTH_SHORT);
			break;
		}
		}
	}

	/**
	 * 清空余额信息栏目
	 */
	private void clearBalanceViews() {
		// Only these four views are reset; basicInfoView and the VIP pack rows keep whatever they
		// showed before.
		balanceView.setText("");
		validityView.setText("");
		accountView.setText("");
		vipValidityView.setText("");
	}
	
	private TextView balanceView;
	private TextView basicInfoView;
	private TextView validityView;
	private TextView accountView;
	private Button rechargeButton;
	private Button checkListButton;
	private TextView vipValidityView;
	//VIP套餐
	private TextView packYearView;
	private TextView packMonthView;
	private RelativeLayout vipLayout;
	private RelativeLayout packYearLayout;
	private RelativeLayout packMonthLayout;
	Context context = this;

	
	/**
	 * Built during construction with this, so initViews can attach them right after
	 * setContentView.
	 */
	private View.OnClickListener checkListListener = new SearchBillClickListener(this);
	private View.OnClickListener rechargeListener = new SearchBalanceToMainListener(this);

	
}
