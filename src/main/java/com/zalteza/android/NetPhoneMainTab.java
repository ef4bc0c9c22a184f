/*
 * Runs the app's main tabbed screen: it builds four tabs (dial, contacts, recharge, more), each
 * backed by its own activity, selects the one given by the "pushToActivity" extra, and swaps the
 * dial tab's icon and the call bar as state changes. When the device is online and the last reply
 * is not from today, onCreate asks CoreService for system messages through the
 * "com.kc.logic.sysmsg" action. onBroadcastReceived parses the JSON reply, stores settings and
 * recharge menu rows, matches returned recharge orders against the order lists saved in
 * PrefsStore, and posts handler messages. onMessage then shows either the upgrade prompt (what 0)
 * or one merged notice dialog (what 1). The notice listeners get the notice ids, and
 * markSysMsgRead is there to record them so isSysMsgRead skips them next time.
 */
package com.zalteza.android;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TabHost;
import android.widget.TabWidget;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.db.provider.RechargeMenuItem;
import com.zalteza.android.contacts.KcContactsListActivity;
import com.zalteza.android.recharge.RechargeMain;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.ui.ConfirmDialog;
import com.zalteza.android.ui.KcMoreActivity;
import com.zalteza.android.view.DialActivity;
import com.zalteza.android.view.OnStateChangeListener;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.NetworkUtils;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONObject;

public class NetPhoneMainTab extends KcBaseLibTabActivity implements OnStateChangeListener {
	
	/**
	 * Call bar container that onStateChanged shows when idle and removes from layout (GONE)
	 * otherwise.
	 */
	LinearLayout callLayout;
	private LinearLayout addContactLayout;
	private ImageButton callButton;
	
	/**
	 * Public static handles to the dial and contacts indicator views. Each onCreate overwrites
	 * them, so they point at the views of the most recently created instance.
	 */
	public static View dialTab = null;
	public static View contactTabView = null;
	/**
	 * When something sets this to true, the next onResume reads "pushToActivity" from the current
	 * intent again, switches tab, and clears the flag.
	 */
	public static boolean pendingTabSwitch = false;
	
	private final int zeroCode = 0;
	private final int oneCode = 1;

	TabHost tabHost = null;
	TabWidget tabWidget;
	
	/**
	 * Set at field initialisation to the activity itself. It serves as the Context for
	 * preferences, dialogs and inflation throughout.
	 */
	Context tabContext = this;

	private LayoutInflater inflater = null;
	private View dialTabView = null;

	/**
	 * initTabs builds four tabs and labels them with indexes 0, 1, 2 and 4, so entry 3 is not read
	 * anywhere.
	 */
	private String[] tabTitles = { "拨号", "联系人", "充值", "设置", "更多" };
	
	/**
	 * onDestroy sets this to "invalid", so a delayed what-1 message handled after that point shows
	 * no dialog.
	 */
	private String receiverState = "valid";
	
	/**
	 * Both receivers are created along with the activity, registered in onCreate and unregistered
	 * in onDestroy.
	 */
	BroadcastReceiver orderListReceiver = new ChargeReceiver(this);
	BroadcastReceiver sysMsgReceiver = new AlertMessageReceiver(this);

	@Override
	@SuppressWarnings("deprecation")
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.kc_tab_main);
		
		IntentFilter alertFilter = new IntentFilter();
		alertFilter.addAction("com.zalteza.android.sendmsg");
		registerReceiver(sysMsgReceiver, alertFilter);
		

		// 获取Intent
		Intent intent = getIntent();
		// 初始化tab需要用intent传一个参数来控制显示第几个tab
		int targetActivity = intent.getIntExtra("pushToActivity", 0);
		
		// Tells listeners that the main screen has opened. isNormalFlow is passed through from the
		// launching intent and is true when that extra is absent.
		Intent broadIntent = new Intent();
		broadIntent.setAction("com.zalteza.android.succeed_register");
		broadIntent.putExtra("isNormalFlow", intent.getBooleanExtra("isNormalFlow", true));
		sendBroadcast(broadIntent);
	

		callLayout = (LinearLayout) findViewById(R.id.tab_call_layout);
		callButton = (ImageButton) findViewById(R.id.tab_call_image_button);
		addContactLayout = (LinearLayout) findViewById(R.id.tab_add_contact_laout);

		// Both click listeners take this activity so they can call back into it.
		callButton.setOnClickListener(new DialCallClickListener(this));
		addContactLayout.setOnClickListener(new ShowTabsClickListener(this));

		tabHost = getTabHost();
		
		tabWidget = getTabWidget();

		// Tabs are added in this order, which fixes the indexes used by setCurrentTab: 0 dial, 1
		// contacts, 2 recharge, 3 more.
		initTabs(R.layout.tab_indicator);
		// The change listener is attached only after initTabs has assigned dialTabView, which
		// updateDialTabIcon draws on.
		tabHost.setOnTabChangedListener(new TabChangeListener());
		
		int count = tabWidget.getTabCount();

		// 设置选项按钮Oncreate时的背景颜色
		for (int i = 0; i < count; i++) {
			// Every indicator gets the same background colour, because selection is shown only by
			// the icon drawables.
			tabWidget.getChildAt(i).setBackgroundResource(R.color.tabwidget);
		}

		// set current active tab by 'targetActivity'.
		tabHost.setCurrentTab(targetActivity);
		
		// This receiver listens for the broadcast that onBroadcastReceived sends after it has
		// handled order_list.
		IntentFilter orderListFilter = new IntentFilter();
		orderListFilter.addAction("com.zalteza.android.succeed_getorderlist");
		registerReceiver(orderListReceiver, orderListFilter);
		
        // The system-message request comes last, after the tabs and both receivers are in place.
        requestSysMsg();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The flag is switched before the receivers are dropped, so notice messages still queued
		// in the handler are ignored.
		receiverState = "invalid";
		if (orderListReceiver != null){
			unregisterReceiver(orderListReceiver);
		}
		
		if (sysMsgReceiver != null){
			unregisterReceiver(sysMsgReceiver);
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		if(pendingTabSwitch){
			// Here the default is -1, so an intent without the extra leaves the current tab alone.
			// onCreate uses 0 and falls back to the dial tab.
			int targetActivity = getIntent().getIntExtra("pushToActivity", -1);
			if(targetActivity !=-1){
				tabHost.setCurrentTab(targetActivity);
			}
			pendingTabSwitch = false;
		}
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		if (intent != null) {
			Log.i("crash", intent.toString());
		}
		super.onNewIntent(intent);
	
		// Replaces the stored intent so that a later onResume reads "pushToActivity" from the
		// newest launch, not the first one.
		setIntent(intent);
	}

	/**
	 * set normal image and pressed image according to resource id
	 */
	private void applyTabIcon(View tabView, int normalResId, int pressedResId,
			CharSequence tabLabel) {
		// Fills the icon view's background with a two-state drawable. tabLabel is passed in but
		// not used to set any text.
		ImageView iconView = (ImageView) tabView.findViewById(R.id.icon);
		StateListDrawable drawable = new StateListDrawable();

		// StateListDrawable picks the first entry that matches, so the selected image must be
		// added first. The empty state set that follows matches every state and so acts as the
		// default.
		drawable.addState(new int[] { android.R.attr.state_selected },
				getResources().getDrawable(pressedResId));
		
		drawable.addState(new int[] {},
				getResources().getDrawable(normalResId));

		iconView.setBackgroundDrawable(drawable);
	}
	
	
	private class TabChangeListener implements TabHost.OnTabChangeListener {

		@Override
		public void onTabChanged(String tabId) {

			// The value is true whenever a tab other than "dial" is chosen. Picking contacts gives
			// true and shows the invisibility icons; picking dial gives false and shows the
			// visibility icons.
			boolean dialTabVisible = !"dial".equals(tabId);
			updateDialTabIcon(dialTabVisible);
		}
	}

	/**
	 * Swaps the dial indicator's drawable pair in place on the stored dialTabView, without
	 * building a new tab.
	 */
	private void updateDialTabIcon(boolean visible) {
		if (visible) {
			applyTabIcon(dialTabView,
					R.drawable.ic_tab_invisibility_normal,
					R.drawable.ic_tab_invisibility_pressed, "拨号");
		} else {
			applyTabIcon(dialTabView, R.drawable.ic_tab_visibility_normal,
					R.drawable.ic_tab_visibility_pressed, "拨号");
		}
	}
	
	private void initTabs(int layoutResId) {
		Logger.info("dev_PUSH", "NetPhoneMainTab getLayout");
		inflater = LayoutInflater.from(tabContext);
		
		// Inflating with a null root gives each tab its own independent copy of the same indicator
		// layout.
		dialTabView = inflater.inflate(layoutResId, null);
		dialTab = dialTabView;
		// The dial tab starts with the visibility icons, the same ones TabChangeListener picks
		// when "dial" is selected.
		applyTabIcon(dialTabView, R.drawable.ic_tab_visibility_normal,
				R.drawable.ic_tab_visibility_pressed, tabTitles[0]);
		TabHost.TabSpec spec = tabHost.newTabSpec("dial");
		spec.setIndicator(dialTabView);
		spec.setContent(new Intent(this, DialActivity.class));
		tabHost.addTab(spec);
		// Only the dial indicator gets the touch listener; the other tabs rely on normal TabHost
		// selection.
		dialTabView.setOnTouchListener(new TabReselectTouchListener(this));
		
		View contactsView = inflater.inflate(layoutResId, null);
		contactTabView = contactsView;
		applyTabIcon(contactsView,
				R.drawable.ic_tab_contacts_normal,
				R.drawable.ic_tab_contacts_pressed, tabTitles[1]);
		spec = tabHost.newTabSpec("contact");
		spec.setIndicator(contactsView);
		spec.setContent(new Intent(this, KcContactsListActivity.class));
		tabHost.addTab(spec);

		View view = inflater.inflate(layoutResId, null);
		applyTabIcon(view,
				R.drawable.ic_tab_money_normal,
				R.drawable.ic_tab_money_pressed, tabTitles[2]);
		spec = tabHost.newTabSpec("recharge");
		spec.setIndicator(view);
		spec.setContent(new Intent(this, RechargeMain.class));
		tabHost.addTab(spec);
		
		view = inflater.inflate(layoutResId, null);
		applyTabIcon(view,
				R.drawable.ic_tab_more_normal,
				R.drawable.ic_tab_more_pressed, tabTitles[4]);
		spec = tabHost.newTabSpec("more");
		spec.setIndicator(view);
		spec.setContent(new Intent(this, KcMoreActivity.class));
		tabHost.addTab(spec);
	}

	/**
	 * Shows the call bar when idle, hides it otherwise.
	 */
	@Override
	public void onStateChanged(boolean isIdle) {
		
		// Nothing happens while tabWidget or callLayout is still null, so calls that arrive before
		// onCreate has found the views are ignored.
		if (isIdle && tabWidget != null && callLayout != null) {
			callLayout.setVisibility(View.VISIBLE);
		} else if (!isIdle && tabWidget != null && callLayout != null) {
			callLayout.setVisibility(View.GONE);
		}
	}
	
	private boolean isSysMsgRead(String id){
    	// The stored list and the id are both wrapped in commas so that only whole entries match.
    	// For ",12,15", the check ",,12,15,".contains(",15,") is true, while id "1" gives ",1,",
    	// which does not match.
    	String ids = PrefsStore.getPrefString(tabContext, "ReadSysMsgID");
    	if (("," + ids + ",").contains("," + id + ",")) {
    		return true;
    	} else {
    		return false;
    	}
    }
	
	/**
     * 请求系统广播
     */
    private void requestSysMsg(){
    	Properties props = new Properties();
    	// Nothing is sent unless shouldShowNotice reports the device online and the last stored
    	// reply is not from today.
    	boolean needShowNotice = shouldShowNotice(tabContext);
		
    	if (needShowNotice){
    		Bundle bundle = new Bundle();
         	bundle.putString("action", "com.kc.logic.sysmsg");
         	
         	// Reads "partner" from the bundled config.properties, defaulting to "kc". If the asset
         	// cannot be opened, AppConfig.payChannel keeps whatever value it already had.
         	try (InputStream in = getAssets().open("config.properties")) {
         		props.load(in);
         		AppConfig.payChannel = props.getProperty("partner", "kc");
    		} catch (IOException e) {
    			e.printStackTrace();
    		}
         	
         	String deviceId = KcUtil.getDeviceId(tabContext);
         	String brandId = PrefsStore.getPrefString(tabContext, "DfineBrandid");
         	String imsi = KcUtil.getImsi(tabContext);
         	String qwt_id = PrefsStore.getPrefString(tabContext, "PREFS_ID_OF_KC");
         	String partner = AppConfig.payChannel;
         	String inviteBy = PrefsStore.getPrefString(tabContext, "DfineInvite");
         	String md5key = "YOUR_SIGN_KEY";
         	String orderId = PrefsStore.getPrefString(tabContext, "ORDERID");
         	// ORDERID holds "|"-separated order ids. They are URL-encoded here before being sent
         	// as order_list.
         	String encodedOrderId = URLEncoder.encode(orderId);
         	// The signature is the MD5 of the id, the partner and the key joined with no
         	// separator, so the server must join them in the same order.
         	String sign = Md5Utils.md5(qwt_id+partner+md5key);
         	bundle.putString("device_id", deviceId);
         	bundle.putString("brandid", brandId);
         	bundle.putString("imsi", imsi);
         	bundle.putString("kcid", qwt_id);
         	bundle.putString("partner", partner);
         	bundle.putString("invite_by", inviteBy);
         	bundle.putString("order_list", encodedOrderId);
         	bundle.putString("sign", sign);
            startSysMsgService(bundle);
    	}
    }
    
    private boolean shouldShowNotice(Context mContext){
    	boolean showFlag = false;
		// The time the last reply was stored in onBroadcastReceived, default 0. With 0 the stored
		// year is 1970, which is below the current year, so the first request always goes out.
		Long lastDate = PrefsStore.getPrefLong(mContext, "getBocastDate", 0L);
		//设置时间  
		Calendar cal = Calendar.getInstance();  
		cal.setTimeInMillis(lastDate);
		int lastYear = cal.get(Calendar.YEAR);  
		int lastDay = cal.get(Calendar.DAY_OF_MONTH);  
		int lastMonth = cal.get(Calendar.MONTH) + 1;
		
		Calendar calendar = Calendar.getInstance();  
		int year = calendar.get(Calendar.YEAR);  
		int day = calendar.get(Calendar.DAY_OF_MONTH);  
		int month = calendar.get(Calendar.MONTH) + 1;
		// Day, month and year are compared one by one, and the request is skipped only when all
		// three stored values are at least today's. A reply stored on 5 March blocks another
		// request on 5 March, but on 6 March lastDay 5 < 6, so a request is sent.
		if(lastDay >= day && lastMonth >=month && lastYear >=year){
			showFlag = false;
		}else{
			showFlag = true;
		}
    	if(NetworkUtils.isNetworkConnected(mContext) && showFlag){
    		return true;
    	}
    	return false;		
    }
    
    /**
    * 启动系统广播的服务
    *
    * @param bundle
    */
    private void startSysMsgService(Bundle bundle){
    	// The reply receiver is registered for the same action the bundle carries, and this
    	// happens before CoreService starts, so it is already listening when a reply can arrive.
    	unregisterBroadcast();
    	IntentFilter filter = new IntentFilter();
    	filter.addAction("com.kc.logic.sysmsg");
    	receiver = new KcBroadcastReceiver();
    	registerReceiver(receiver, filter);

    	Intent service = new Intent(this, CoreService.class);
    	service.putExtras(bundle);
    	startService(service);
    }
    
    /**
     * 处理系统广播返回数据
     */
    @Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);

		// The "msg" extra must be a JSON object. Any parse or type failure below falls through to
		// the catch at the end and abandons the remaining steps.
		String msg = intent.getStringExtra("msg");
		Logger.info("NetPhoneMainTab", "广告内容:"+msg);
		JSONObject mJSONObject;
		try {
			String content = null;
			String contentUrl = null;
			mJSONObject = new JSONObject(msg);
			// "result" is read as a string and then converted; text that is not numeric throws.
			// Only 0 is handled.
			int result = Integer.valueOf(mJSONObject.getString("result"));
			switch(result){
			case 0:
				// Saving the receipt time is what makes shouldShowNotice skip further requests for
				// the rest of the day.
				Long date = System.currentTimeMillis();
				//存储接收到广告的时间
				PrefsStore.putPrefLong(tabContext, "getBocastDate", date);
				
				// Each optional key overwrites its stored value only when the reply contains it;
				// missing keys leave earlier values alone.
				Object mInfoObject = mJSONObject.opt("favourable_info");
				if(mInfoObject!= null){
					Logger.info("NetPhoneMainTab", "优惠活动:"+mInfoObject.toString());
					KcUtil.removeFavourableInfo(tabContext);
					KcUtil.saveFavourableInfo(tabContext, mInfoObject.toString());
				}
				
				mInfoObject = mJSONObject.opt("pay_info");
				if(mInfoObject!= null){
					KcUtil.removePayInfo(tabContext);
					KcUtil.savePayInfo(tabContext,mInfoObject.toString());
					// Once the new pay info is saved, this broadcast tells listeners to reload it.
					Intent payinfoUpdateIntent=new Intent("com.zalteza.android.payinfoupdate");
					sendBroadcast(payinfoUpdateIntent);
				}
				
				mInfoObject = mJSONObject.opt("service_phone");
				if(mInfoObject!= null){
					String mPhoneString = mInfoObject.toString();
					PrefsStore.putPrefString(tabContext, "service_phone", mPhoneString);
				}
				
				mInfoObject = mJSONObject.opt("update_info");
				if(mInfoObject!= null){
					// update_info is stored before update_addr is handled, so the text is ready
					// when the what-0 message builds the upgrade prompt from prefTextSixteen.
					PrefsStore.prefTextSixteen = mInfoObject.toString();
				}
				
				mInfoObject = mJSONObject.opt("open_unionpay");
				if (mInfoObject != null) {
					PrefsStore.putPrefString(tabContext, "open_unionpay", mInfoObject.toString());
				}
				
				mInfoObject = mJSONObject.opt("update_addr");
				if(mInfoObject!= null){
					PrefsStore.prefTextFifteen = mInfoObject.toString();
					// The upgrade prompt is queued only when update_addr is longer than five
					// characters.
					if (PrefsStore.prefTextFifteen != null && PrefsStore.prefTextFifteen.length()>5) {
						handler.sendEmptyMessage(0);
					}
				}
				mInfoObject = mJSONObject.opt("vip_validtime");
				if(mInfoObject!= null && !"".equals(mInfoObject)){
					String vipValidTime = mInfoObject.toString();
					// The VIP time is stored only if it contains the character '2'. For example,
					// "12" is kept and "0" is saved as an empty string.
					if(vipValidTime.indexOf("2")<0){
						PrefsStore.putPrefString(tabContext, "VipValidtime","");
					}else{
						PrefsStore.putPrefString(tabContext, "VipValidtime",vipValidTime);
					}
				}
				
				// content, contentUrl and id live outside the loop, so an entry that lacks one of
				// these keys inherits the value from the entry before it.
				JSONArray mArray =  mJSONObject.optJSONArray("syslist");
				if(mArray != null) {
					int mlenght = mArray.length();
					String url = null;
					String id = null;
					String ids = "";
					String noticeUrl = "";
					String broadcast = "";
					int i = 0;
					while (i < mlenght) {
		                Object mObject = mArray.get(i);
		                if(mObject == null){
		                	break;
		                }
		                // i is increased before the entry is processed, so i == mlenght identifies
		                // the last entry.
		                i++;
		                JSONObject mNextObject = (JSONObject) mObject;
		                if(mNextObject != null){
	                    	Object contentObject = mNextObject.opt("content");
	                    	if(contentObject != null){
	                    		content = contentObject.toString();
	                    	}
	                    }
		                
		                if(mNextObject != null){
	                    	Object contentUrlObject = mNextObject.opt("content_url");
	                    	if(contentUrlObject != null){
	                    		contentUrl = contentUrlObject.toString();
	                    	}
	                    }
		                
		                if(mNextObject != null){
	                    	Object mIdObject = mNextObject.opt("id");
	                    	if(mIdObject != null){
	                    		id = mIdObject.toString();
	                    	}
	                    }
		                
		                if(mNextObject != null && mNextObject.optJSONArray("pay_menu") != null){
		                	// A pay_menu array in any entry replaces the whole recharge menu
		                	// table. saveBroadcast runs for every entry and writes "" when the key
		                	// is absent, so the last entry's value is the one kept.
		                	saveRechargeMenu(mNextObject.getJSONArray("pay_menu"));
		                }
		                
						if(mNextObject != null){
							saveBroadcast(mNextObject.opt("broadcast"));
						}
		                
		                if (content != null) {
		                    if (id != null) {
		                    	// 最后一条已读时 仍显示之前合并的未读通知
		                    	if (!isSysMsgRead(id) || i == mlenght && ids.length() > 0){
		                    		Properties mPropertie = new Properties();
		                    		// The config asset is read again for each qualifying entry. An
		                    		// IOException here reaches the outer catch and stops
		                    		// order_list from being processed as well.
		                    		try (InputStream in = getAssets().open("config.properties")) {
		                    			mPropertie.load(in);
		                    		}
			                        AppConfig.confirmFlag = mPropertie.getProperty("needshownotice", "yes");
			                        if (!"no".equals(AppConfig.confirmFlag)) {
			                        	// 未读通知合并后在最后一条时统一显示
			                        	if (i < mlenght){
			                        		broadcast = broadcast.length()>1 ? broadcast + "\n" + content : content;
			                        		ids = ids.length()>0 ? ids + "," + id : id;
			                        		noticeUrl = contentUrl;
			                        		continue;
			                        	}
			                        	// Example: entries id 3 (unread) and then id 4 (read,
			                        	// last). After the first entry, broadcast is its content
			                        	// and ids is "3". At the last entry this check fails, so
			                        	// the message carries ids "3" and only the first entry's
			                        	// text.
			                        	if (i == mlenght && !isSysMsgRead(id)){
			                        		broadcast = broadcast.length()>1 ? broadcast + "\n" + content : content;
			                        		ids = ids.length()>0 ? ids + "," + id : id;
			                        		noticeUrl = contentUrl;
			                        	}
			                        	if (noticeUrl == null) {
			                        		noticeUrl = "";
			                        	}
			                        	// Only when the last entry itself is unread is its "url"
			                        	// opened straight away in a viewer activity, on top of the
			                        	// dialog.
			                        	if(mNextObject != null && !isSysMsgRead(id)){
			                        		Object mUrlObject = mNextObject.opt("url");
			                        		if(mUrlObject != null){
			                        			url = mUrlObject.toString();
			                        		}
			                        		if(url != null && url.trim().length() >0){
			                        			Intent mIntent = new Intent();  
			                        			mIntent.setAction(Intent.ACTION_VIEW);  
			                        			mIntent.setData(Uri.parse(url));  
			                        			startActivity(mIntent);
			                        		}
			                        	}
			                            // Posted with a 500 ms delay as what 1. onMessage ignores
			                            // it if receiverState has become "invalid" in the
			                            // meantime.
			                            Message message = new Message();
			                            Bundle bundle = new Bundle();
			                            bundle.putString("id", ids);
			                            bundle.putString("context", broadcast);
			                            bundle.putString("context_url", noticeUrl);
			                            message.setData(bundle);
			                            message.what = 1;
			                            handler.sendMessageDelayed(message, 500);
			                        }
		                    	}
		                    }
		                }
					}
				}
				
				//处理充值返回的内容
				Object mOrderListObject = mJSONObject.opt("order_list");
				if(mOrderListObject != null){
					String orderid = PrefsStore.getPrefString(tabContext, "ORDERID");
					// ORDERID, ORDERCARD and ORDERPWD are parallel "|"-separated lists, so index j
					// in each describes the same order. "a|b" with "c1|c2" pairs order a with card
					// c1.
					String[] mOrderids = orderid.split("\\|");
					
					String ordercard = PrefsStore.getPrefString(tabContext, "ORDERCARD");
					String[] mOrdercards = ordercard.split("\\|");
					
					String orderpwd = PrefsStore.getPrefString(tabContext, "ORDERPWD");
					String[] mOrderpwds = orderpwd.split("\\|");
					
					// The success and failure result fields are cleared for every reply.
					// prefTextFour, Five and Six are not cleared and keep growing across replies.
					PrefsStore.prefTextEleven = "";
					PrefsStore.prefTextThirteen = "";
					PrefsStore.prefTextNine = "";
					PrefsStore.prefTextSeven = "";
					PrefsStore.prefTextTen = "";
					PrefsStore.prefTextEight = "";
					
					Logger.info("NetPhoneMainTab", "提交订单个数"+mOrderids.length+"保存的订单号"+mOrderids);
					
	            	mArray =  mJSONObject.optJSONArray("order_list");
	            	if(mArray != null) {
	            		Logger.info("NetPhoneMainTab", "返回订单个数"+mArray.length());
	    				int orderCount = mArray.length();
	    				int i = 0;
	    				while (i < orderCount) {
	    	                Object orderObject = mArray.get(i);
	    	                if(orderObject == null){
	    	                	break;
	    	                }
	    	                i++;
	    	                
	    	                JSONObject orderJson = (JSONObject) orderObject;
	    	                // Each returned order is checked against every saved id. A match with
	    	                // res 0 adds the card and password to the success fields; res 1 adds
	    	                // id, card and password to the Four/Five/Six lists; any other value
	    	                // overwrites Nine/Ten and adds failure text to Thirteen.
	    	                for(int j=0;j<mOrderids.length;j++){
	    	                	Logger.info("NetPhoneMainTab", "mJSONObject2.get(orderid)"+orderJson.get("orderid"));
	    	                	if(orderJson.get("orderid").equals(mOrderids[j])){
	    	                		Logger.info("NetPhoneMainTab", "mJSONObject2.getIntres"+orderJson.getInt("res"));
	    	                		switch(orderJson.getInt("res")){
	    	                		case 0:
	    	                			if (PrefsStore.prefTextSeven.length() > 0) {
	    	                				PrefsStore.prefTextSeven = PrefsStore.prefTextSeven +"|"+ mOrdercards[j] ;
	    	                			} else {
	    	                				PrefsStore.prefTextSeven = mOrdercards[j] ;
	    	                			}
	    	                			if (PrefsStore.prefTextEight.length() > 0) {
	    	                				PrefsStore.prefTextEight = PrefsStore.prefTextEight +"|"+ mOrderpwds[j] ;
	    	                			} else {
	    	                				PrefsStore.prefTextEight = mOrderpwds[j] ;
	    	                			}
	    	                			if (PrefsStore.prefTextEleven.length() > 0) {
	    	                				PrefsStore.prefTextEleven = PrefsStore.prefTextEleven +"\n"+"卡号为:" + mOrdercards[j] + "充值密码:" + mOrderpwds[j]+"\n"+"已经充值成功！" ;
	    	                			} else {
	    	                				PrefsStore.prefTextEleven = "卡号为:" + mOrdercards[j] + "充值密码:" + mOrderpwds[j]+"\n"+"已经充值成功！" ;
	    	                			}
	    	                			
	    	                		break;
	    	                		case 1:
	    	                			
	    	                			if (PrefsStore.prefTextFour.length() > 0) {
	    	                				PrefsStore.prefTextFour = PrefsStore.prefTextFour +"|"+ mOrderids[j] ;
	    	                			} else {
	    	                				PrefsStore.prefTextFour = mOrderids[j] ;
	    	                			}
	    	                			
	    	                			if (PrefsStore.prefTextFive.length() > 0) {
	    	                				PrefsStore.prefTextFive = PrefsStore.prefTextFive +"|"+ mOrdercards[j] ;
	    	                			} else {
	    	                				PrefsStore.prefTextFive = mOrdercards[j] ;
	    	                			}
	    	                			
	    	                			if (PrefsStore.prefTextSix.length() > 0) {
	    	                				PrefsStore.prefTextSix = PrefsStore.prefTextSix +"|"+ mOrderpwds[j] ;
	    	                			} else {
	    	                				PrefsStore.prefTextSix = mOrderpwds[j] ;
	    	                			}
	    	                			
	    	                		break;
	    	                		default:
	    	                			PrefsStore.prefTextNine = mOrdercards[j] ;
	    	                			PrefsStore.prefTextTen = mOrderpwds[j] ;
	    	                			if (PrefsStore.prefTextThirteen.length() > 0) {
	    	                				PrefsStore.prefTextThirteen = PrefsStore.prefTextThirteen +"\n"+"卡号为:" + PrefsStore.prefTextNine + "\n充值密码:" + PrefsStore.prefTextTen +"\n"+"充值失败！" ;
	    	                			} else {
	    	                				PrefsStore.prefTextThirteen = "\n"+"卡号为:" + PrefsStore.prefTextNine + "\n充值密码:" + PrefsStore.prefTextTen +"\n"+"充值失败！"  ;
	    	                			}
	    	                		break;
	    	                		}
	    	                	}
	    	                }
	    				}
	    				// Sent only when order_list parsed as an array. orderListReceiver,
	    				// registered in onCreate, listens for this action.
	    				sendBroadcast(new Intent("com.zalteza.android.succeed_getorderlist"));
	            	}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
    
    /**
     * The stored "Broadcast" value is always replaced: the object's text when present, an empty
     * string otherwise.
     */
    private void saveBroadcast(Object mBroadcastObject){
    	String broadcast = null;
		if(mBroadcastObject != null){
			broadcast = mBroadcastObject.toString();
			PrefsStore.putPrefString(tabContext, "Broadcast",broadcast);
		}else{
			PrefsStore.putPrefString(tabContext, "Broadcast","");
		}
    }
    
    /**
     * Turns a pay_menu array into rows of the rechargemenu content provider. A field missing from
     * an item carries over from the item before, and any exception throws away the whole list,
     * leaving the table as it was.
     */
    private void saveRechargeMenu(JSONArray json) {
    	int mlenght = json.length();
    	List<RechargeMenuItem> menuItems = new ArrayList<RechargeMenuItem>();
    	try {
            String money = null;
            String text = null;
            String highlight = null;
            int i = 0;
            while (i < mlenght) {
                Object mObject = json.get(i);
                if(mObject == null){
                	break;
                }
                i++;
                
                JSONObject itemJson = (JSONObject) mObject;
                if(itemJson != null){
                	Object valueObject = itemJson.opt("money");
                	if(valueObject != null){
                		money = valueObject.toString();
                	}
                }
                if(itemJson != null){
                	Object valueObject = itemJson.opt("text");
                	if(valueObject != null){
                		text = valueObject.toString();
                	}
                }
                if(itemJson != null){
                	Object valueObject = itemJson.opt("highlight");
                	if(valueObject != null){
                		highlight = valueObject.toString();
                	}
                }
                
                RechargeMenuItem item = new RechargeMenuItem(money, text, highlight);
                menuItems.add(item);
            }
    	} catch (Exception e) {
            e.printStackTrace();
            menuItems = null;
        }

        if (menuItems != null && !menuItems.isEmpty()) {
            ContentResolver resolver = this.getContentResolver();
            ContentValues values = new ContentValues();
            Uri uri = Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/rechargemenu");
            // Existing rows are deleted only once at least one item has parsed, so the table is
            // never left empty because of a bad array.
            resolver.delete(uri, null, null);

            // The same ContentValues object is reused; each put overwrites the three keys before
            // the next insert.
            for (int j = 0; j < menuItems.size(); j++) {
                values.put("money", menuItems.get(j).getMoney());
                values.put("showtext", menuItems.get(j).getShowText());
                values.put("highlight", menuItems.get(j).getHighlight());
                resolver.insert(uri, values);
            }
        }
    }
    
    @Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);

		switch (msg.what) {
		case 0:
			// Upgrade prompt: prefTextSixteen, set from update_info in onBroadcastReceived, is
			// appended to the fixed prompt text.
			String upgradeMessage = getString(R.string.check_upgrade_info)+PrefsStore.prefTextSixteen;
        	//弹出更新提示
    		AlertDialog.Builder builderUpgrade = new AlertDialog.Builder(tabContext);
    		builderUpgrade.setTitle(R.string.check_upgrade_title);
    		builderUpgrade.setMessage(upgradeMessage);
    		builderUpgrade.setPositiveButton("确定", new DialogConfirmListener(NetPhoneMainTab.this));
    		builderUpgrade.setNegativeButton("取消", new DialogDismissListener(NetPhoneMainTab.this));
    		builderUpgrade.show();
    		break;
		case 1:
    		if ("valid".equals(receiverState)) {
    			// Notice dialog built from the bundle posted in onBroadcastReceived: merged text,
    			// comma-joined ids, and an optional detail URL.
    			String str = (String) msg.getData().get("context");
    			String id = (String) msg.getData().get("id");
				if (str != null && !"".equals(str)) {
					String url = (String) msg.getData().get("context_url");
        			ConfirmDialog.Builder builder = new ConfirmDialog.Builder(tabContext);
    	            builder.setMessage(str);
    	            if (url != null && !"".equals(url)) {
    	            	// The user id from PREFS_ID_OF_KC is added as a "uid" query parameter
    	            	// before the link is handed to the open listener.
    	            	url = url + "?uid=" + PrefsStore.getPrefString(tabContext, "PREFS_ID_OF_KC");
	    	            // The ids go to the button listeners so the whole merged group can be
	    	            // passed to markSysMsgRead.
	    	            builder.setPositiveButton("查看详情", new NoticeOpenListener(NetPhoneMainTab.this, id, url));
	    	            builder.setNegativeButton("取消", new NoticeDismissListener(NetPhoneMainTab.this, id));
    	            } else {
    	            	builder.setPositiveButton("确定", new NoticeOkListener(NetPhoneMainTab.this, id));
    	            }
    	            WindowManager windowManager = getWindowManager();
    	            DisplayMetrics mdisplayMetrics = new DisplayMetrics();
    	    		windowManager.getDefaultDisplay().getMetrics(mdisplayMetrics);
    	    		int pixelWidth = mdisplayMetrics.widthPixels;
    	    		
    	            Dialog dialog = builder.create();
    	            Window window = dialog.getWindow();
    	            // The dialog is 90% of the screen width; a 1080-pixel display gives 972. It is
    	            // pinned to the top with its own animation.
    	            window.getAttributes().width = (int) (pixelWidth * 0.9);
    	            window.setGravity(Gravity.TOP);
    	            window.setWindowAnimations(R.style.NoticeDialogAnimation);
    	            dialog.show();
    			}
    		}
    		break;
		default:
			break;
		}
	}
    
    /**
     * Appends each id to ReadSysMsgID with a leading comma, the format isSysMsgRead searches.
     * "3,5" adds ",3,5" one id at a time, and ids already present are appended again.
     */
    void markSysMsgRead(String id){
    	if (id != null){
    		if (id.indexOf(",") != -1){
        		String[] ids = id.split(",");
        		for (int i=0; i<ids.length; i++){
        			PrefsStore.putPrefString(tabContext, "ReadSysMsgID", PrefsStore.getPrefString(tabContext, "ReadSysMsgID") + "," + ids[i]);
        		}
        	} else {
        		PrefsStore.putPrefString(tabContext, "ReadSysMsgID", PrefsStore.getPrefString(tabContext, "ReadSysMsgID") + "," + id);
        	}
    	}
    }
}
