/*
 * Lets the user submit a prepaid card number and password for recharge, then checks the outcome of
 * the orders submitted. onCreate reads the pay type and amount from the launching intent, sets the
 * title, counters and password grouping to match, and attaches the input watchers and the submit
 * listener. sendRechargeRequest packs the request into a Bundle for CoreService, and the reply
 * arrives as a broadcast in onBroadcastReceived, which saves the card, password and order id on
 * success. queryOrderStatus sends the saved order ids the same way, and onTraceOrderReceived sorts
 * each returned order into success, pending or failure lists held in PrefsStore. Results reach the
 * screen through the inherited handler, which passes them to onMessage as dialogs.
 */
package com.zalteza.android.recharge;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.velnenex.tools.Md5Utils;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KcRechargeAll extends KcBaseActivity {

	/**
	 * Text for the next dialog: set by onBroadcastReceived, carried in the message data, and read
	 * back in onMessage.
	 */
	private String msgString = null;

	private TextView accountValueView;

	private TextView moneyValueView;

	EditText inputSerialField;
	TextView cardNumView;

	EditText inputPwdField;

	TextView pwdNumView;

	private Button chargeButton;

	private String money;

	private String kcId;
	
	/**
	 * Message.what codes for onMessage. successWhat means the reply parsed, even when it reports
	 * an error. failureWhat means reading the reply threw.
	 */
	private final int successWhat = 1;
	private final int failureWhat = 0;
	
	Context context = this;
	
	/**
	 * Sent as cardno and cardpwd. On an accepted reply they are appended to the saved card and
	 * password lists.
	 */
	String cardNo;
	String cardPwd;
	private int buyNum = 1;
	private int goodsType = 2;
	/**
	 * onCreate replaces this with the intent extra, which falls back to the first entry of
	 * AppConfig.codeTable.
	 */
	int payType = -88;
	
	private LinearLayout cardNumLayout;
	
	// 标题
	private String titleText="";
	
	// 固定输入位数的位置
	int[] serialGroupPositions = new int[]{4,9,14,19};
	/**
	 * Offsets for the fixed-length input groups. onCreate replaces pwdGroupPositions for each pay
	 * type, for example {2,7,12,17,22} for the first code; every array steps by five after its
	 * first offset.
	 */
	int[] pwdGroupPositions = new int[]{4,9,14,19,24};

	String LOGTAG = "KcRechargeAll";

	/**
	 * Built when the field is initialized, with this activity, so it already exists when onCreate
	 * attaches it to the button.
	 */
	private View.OnClickListener chargeClickListener = new RechargeSubmitListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// 竖屏
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.kccharge);

		initDefaultTitle();
		showBackButton();

		// 获取充值方式,默认值全国卡
		Intent intent = getIntent();
		// If the extra is missing, the first code is used, which selects the first branch below.
		payType = intent.getIntExtra("mmMoneyType", AppConfig.codeTable[0]);
		money = intent.getStringExtra("money");
		accountValueView = (TextView) findViewById(R.id.accountValue);
		// The account id comes from preferences, not the intent. It is shown here and sent later
		// as kcid and uid.
		kcId = PrefsStore.getPrefString(context, "PREFS_ID_OF_KC");
		accountValueView.setText(kcId);

		moneyValueView = (TextView) findViewById(R.id.moneyValue);
		money = getIntent().getStringExtra("money");
		moneyValueView.setText(money);

		cardNumView = (TextView) findViewById(R.id.cardNum);
		pwdNumView = (TextView) findViewById(R.id.pwdNum);
		
		cardNumLayout = (LinearLayout) findViewById(R.id.cardNumLayout);

		// Each branch sets the title, the counter hints and the password grouping. Any pay type
		// other than the first three codes hides the card-number row, so only a password (counter
		// 0/12) is entered.
		if (payType == AppConfig.codeTable[0]) {
			titleText = "移动充值卡充值";
			cardNumView.setText("(只支持全国卡 0/17)");
			pwdNumView.setText("(只支持全国卡 0/18)");
			pwdGroupPositions = new int[]{2,7,12,17,22};
		} else if (payType == AppConfig.codeTable[1]) {
			pwdNumView.setText("(0/19)");
			cardNumView.setText("(" + Html.fromHtml("<font color=#DDDAAA>0</font>") + "/15)");
			titleText = "联通充值卡充值";
			pwdGroupPositions = new int[]{3,8,13,18,23};
		} else if (payType == AppConfig.codeTable[2]) {
			cardNumView.setText("(0/19)");
			pwdNumView.setText("(0/18)");
			titleText = "电信充值卡充值";
			pwdGroupPositions = new int[]{4,9,14,19,24};
		} else {
			cardNumLayout.setVisibility(View.GONE);
			pwdNumView.setText("(0/12)");
			pwdGroupPositions = new int[]{4,9,14,19,24};
			titleText = "省钱卡充值";
		}
		// title is inherited. It is set after the branch so it matches the pay type.
		title.setText(titleText);

		bindInputFields();

		chargeButton = (Button) findViewById(R.id.DoChargeButton);
		chargeButton.setOnClickListener(chargeClickListener);
	}

	/**
	 * Both watchers receive this activity. This must run after setContentView, or findViewById
	 * finds no fields.
	 */
	private void bindInputFields() {
		inputSerialField = (EditText) findViewById(R.id.InputSerialField);
		inputPwdField = (EditText) findViewById(R.id.InputPwdField);

		inputSerialField.addTextChangedListener(new CardNumberWatcher(this));
		inputPwdField.addTextChangedListener(new CardPwdWatcher(this));
	}
	
	// 发送充值请求
	final void sendRechargeRequest() {
		// The id is read again at send time, so a value changed in preferences since onCreate is
		// used.
		kcId = PrefsStore.getPrefString(context, "PREFS_ID_OF_KC");
		// The signature is the MD5 of the id followed by a fixed suffix. queryOrderStatus uses the
		// same formula, so both requests carry the same sign for a given id.
		String sign= Md5Utils.md5(kcId + "SIGN_KEY_PLACEHOLDER");
		Bundle extras = new Bundle();
		// The action tells CoreService which request this is. The reply is awaited under the same
		// action string.
		extras.putString("action", "com.kc.logic.recharge");
		extras.putString("src", "36");
		extras.putString("kcid", kcId);
		// Numbers travel as strings: goodsType 2 becomes "2" and buyNum 1 becomes "1".
		extras.putString("paytype", payType+"");
		extras.putString("goodstype", goodsType+"");
		extras.putString("money",money);
		extras.putString("cardno", cardNo);
		extras.putString("cardpwd", cardPwd);
		extras.putString("buynum", buyNum+"");
		extras.putString("sign", sign);
		// 启动后台充值服务
		startRechargeService(extras);
	}
	
	// 启动后台充值服务
	private void startRechargeService(final Bundle extras) {
		// The old receiver is dropped before a new one is stored in the inherited field, so
		// repeated submits do not stack receivers. It is registered before the service starts so
		// the reply broadcast cannot arrive first.
		this.unregisterBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.recharge");
		receiver = new KcBaseLibActivity.KcBroadcastReceiver();
		registerReceiver(receiver, filter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(extras);
		startService(intent);
	}
	
	// 启动后台轮询服务
	private void startTraceOrderService(final Bundle extras) {
		// Same pattern as startRechargeService, but with its own receiver field and action, so a
		// recharge receiver and a trace receiver can both be registered at once.
		this.unregisterTraceOrderBroadcast();
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.kc.logic.traceorder");
		traceOrderReceiver = new KcBaseLibActivity.KcBroadcastReceiver_toTraceOrder();
		registerReceiver(traceOrderReceiver, filter);
		Intent intent = new Intent(this, CoreService.class);
		intent.putExtras(extras);
		startService(intent);
	}

	final void queryOrderStatus() {
		kcId = PrefsStore.getPrefString(context, "PREFS_ID_OF_KC");
		// ORDERID holds pipe-separated ids such as "a|b". URLEncoder turns each "|" into "%7C" so
		// the list survives as one request parameter.
		String orderIds = PrefsStore.getPrefString(context, "ORDERID");
		Bundle extras = new Bundle();
		extras.putString("action", "com.kc.logic.traceorder");
		String sign= Md5Utils.md5(kcId + "SIGN_KEY_PLACEHOLDER");
		extras.putString("uid",kcId);
		extras.putString("order_list", URLEncoder.encode(orderIds));
		extras.putString("brandid", "pp");
		extras.putString("sign",sign);
		// 启动后台轮询服务
		startTraceOrderService(extras);
		Logger.info(LOGTAG, "getOrderResult is in");
	}
	
	@Override
	protected void onBroadcastReceived(Context context, Intent intent) {
		super.onBroadcastReceived(context, intent);

		Logger.info(LOGTAG, intent.getAction());

		String kcStr = intent.getStringExtra("msg");
		Logger.info(LOGTAG, "kcStr=" + kcStr);

		if (!intent.getAction().equals("com.kc.logic.recharge"))
			return;

		Message msg = handler.obtainMessage();
		Bundle data = new Bundle();
		Logger.info(LOGTAG, "ordlist_recharge is in");
		try {
			JSONObject obj = new JSONObject(kcStr);
			String result = obj.getString("result");

			// A result of "0" means the order was accepted. Both fields are cleared so the same
			// card is not submitted twice by accident.
			if (result.equals("0")) {
				EditText tv;
				tv = (EditText) findViewById(R.id.InputSerialField);
				tv.setText("");
				tv = (EditText) findViewById(R.id.InputPwdField);
				tv.setText("");

				new Thread(new TimeoutRunnable(this)).start();

				// 保存卡号、密码和订单号
				try {
					// The three lists grow as "x|y" in step, so position i in each refers to the
					// same order. An empty list takes the first value with no leading pipe.
					if (PrefsStore.prefTextTwo.length() > 0) {
						PrefsStore.prefTextTwo = PrefsStore.prefTextTwo + "|" + cardNo;
					} else {
						PrefsStore.prefTextTwo = cardNo;
					}
					if (PrefsStore.prefTextThree.length() > 0) {
						PrefsStore.prefTextThree = PrefsStore.prefTextThree + "|"
								+ cardPwd;
					} else {
						PrefsStore.prefTextThree = cardPwd;
					}
					if (PrefsStore.prefTextOne.length() > 0) {
						PrefsStore.prefTextOne = PrefsStore.prefTextOne + "|"
								+ obj.getString("orderid");
					} else {
						PrefsStore.prefTextOne = obj.getString("orderid");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				// Persisted so that queryOrderStatus can read ORDERID later.
				PrefsStore.putPrefString(this.context, "ORDERID", PrefsStore.prefTextOne);
				PrefsStore.putPrefString(this.context, "ORDERCARD", PrefsStore.prefTextTwo);
				PrefsStore.putPrefString(this.context, "ORDERPWD", PrefsStore.prefTextThree);

				msgString = "订单已经提交，3分钟后将返回充值结果提示，您可以查询余额确认金额！";
			} else {// 错误提示
				// If the reply has no reason, msgString keeps whatever text it held before.
				String reason = null;
				try {
					reason = obj.getString("reason");				
				} catch (JSONException e) {
					e.printStackTrace();
				}
				if (reason != null) {
					msgString = reason.toString();
					Logger.info(LOGTAG, "msgString = " + msgString);
				}
			}
			// Accepted and rejected replies both arrive here. Only an exception, such as malformed
			// JSON or a missing result key, leads to failureWhat.
			msg.what = successWhat;

		} catch (Exception e) {
			e.printStackTrace();
			msgString = "请求失败，请稍后再试！！";
			msg.what = failureWhat;
		}

		data.putString("msgString", msgString);
		msg.setData(data);

		handler.sendMessage(msg);

	}
	
	@Override
	protected void onTraceOrderReceived(Context context, Intent intent) {
		super.onTraceOrderReceived(context, intent);

		String kcStrOrder = intent.getStringExtra("msg");

		if (!intent.getAction().equals("com.kc.logic.traceorder"))
			return;

		Logger.info(LOGTAG, "else is in");

		// The three arrays line up by index, as kept by onBroadcastReceived. An empty string
		// splits to one empty element, so orderList.length is 1 even with nothing saved.
		String[] orderList = PrefsStore.prefTextOne.split("\\|");
		String[] cardList = PrefsStore.prefTextTwo.split("\\|");
		String[] pwdList = PrefsStore.prefTextThree.split("\\|");
		
		Logger.info(LOGTAG, "提交订单个数" + orderList.length + "保存的订单号"
				+ PrefsStore.prefTextOne);

		// The in-memory lists are emptied before parsing, and even if parsing fails. Only orders
		// still pending are carried forward, through the Four/Five/Six lists.
		PrefsStore.prefTextOne = "";
		PrefsStore.prefTextTwo = "";
		PrefsStore.prefTextThree = "";

		try {
			JSONObject kcObj = new JSONObject(kcStrOrder);
			Logger.info(LOGTAG, "kcord=" + kcObj);
			try {
				JSONArray array = kcObj.getJSONArray("order_list");
				if (array != null) {
					Logger.info(LOGTAG, "order_list=" + array);
					Logger.info(LOGTAG, "返回订单个数" + array.length());
					// 读取结果状态，目前不处理
					kcObj.get("result");
					// 查询所有未查询的订单的状态
					int len = array.length();
					// Every returned order is compared with every saved id. The match index j then
					// picks the card and password from the same position.
					for (int count = 0; count < len; count++) {
						Object tmpObj = array.get(count);

						if (tmpObj == null) {
							break;
						}

						JSONObject mJSONObject2 = (JSONObject) tmpObj;
						for (int j = 0; j < orderList.length; j++) {
							Logger.info(LOGTAG, "mJSONObject2.get(orderid)"
									+ mJSONObject2.get("orderid"));
							if (mJSONObject2.get("orderid").equals(
									orderList[j])) {
								// 查看订单状态
								Logger.info(LOGTAG, "mJSONObject2.getIntres"
										+ mJSONObject2.getInt("res"));
								// A res of 0 is success, 1 is still pending, and any other value
								// is failure.
								switch (mJSONObject2.getInt("res")) {
								case 0:// 充值成功
									// A success appends the card and password to Seven and Eight,
									// and adds a message block to Eleven.
									if (PrefsStore.prefTextSeven.length() > 0) {
										PrefsStore.prefTextSeven = PrefsStore.prefTextSeven
												+ "|" + cardList[j];
									} else {
										PrefsStore.prefTextSeven = cardList[j];
									}
									if (PrefsStore.prefTextEight.length() > 0) {
										PrefsStore.prefTextEight = PrefsStore.prefTextEight
												+ "|" + pwdList[j];
									} else {
										PrefsStore.prefTextEight = pwdList[j];
									}
									if (PrefsStore.prefTextEleven
											.length() > 0) {
										// When the card equals this fixed literal, the message
										// shows only the password; otherwise it shows both card
										// and password.
										if ("5678901234567891234"
												.equals(cardList[j])) {
											PrefsStore.prefTextEleven = PrefsStore.prefTextEleven
													+ "\n"
													+ "充值密码:"
													+ pwdList[j]
													+ "\n已经充值成功！";
										} else {
											PrefsStore.prefTextEleven = PrefsStore.prefTextEleven
													+ "\n"
													+ "卡号为:"
													+ cardList[j]
													+ "\n充值密码:"
													+ pwdList[j]
													+ "\n已经充值成功！";
										}
									} else {
										if ("5678901234567891234"
												.equals(PrefsStore.prefTextSeven)) {
											PrefsStore.prefTextEleven = "\n"
													+ "充值密码:"
													+ PrefsStore.prefTextEight
													+ "\n已经充值成功！";
										} else {
											PrefsStore.prefTextEleven = "\n"
													+ "卡号为:"
													+ PrefsStore.prefTextSeven
													+ "\n充值密码:"
													+ PrefsStore.prefTextEight
													+ "\n已经充值成功！";
										}
									}
									break;
								case 1:// 保留该订单，稍后再查询
									// A pending order appends its id, card and password to Four,
									// Five and Six. Each list is written back after every append,
									// so ORDERID, ORDERCARD and ORDERPWD hold the pending orders
									// collected so far.
									if (PrefsStore.prefTextFour.length() > 0) {
										PrefsStore.prefTextFour = PrefsStore.prefTextFour
												+ "|" + orderList[j];
										PrefsStore.putPrefString(this.context, "ORDERID", PrefsStore.prefTextFour);
									} else {
										PrefsStore.prefTextFour = orderList[j];
										PrefsStore.putPrefString(this.context, "ORDERID", PrefsStore.prefTextFour);
									}
									if (PrefsStore.prefTextFive.length() > 0) {
										PrefsStore.prefTextFive = PrefsStore.prefTextFive
												+ "|" + cardList[j];
										PrefsStore.putPrefString(this.context, "ORDERCARD", PrefsStore.prefTextFive);
									} else {
										PrefsStore.prefTextFive = cardList[j];
										PrefsStore.putPrefString(this.context, "ORDERCARD", PrefsStore.prefTextFive);
									}
									if (PrefsStore.prefTextSix.length() > 0) {
										PrefsStore.prefTextSix = PrefsStore.prefTextSix
												+ "|" + pwdList[j];
										PrefsStore.putPrefString(this.context, "ORDERPWD", PrefsStore.prefTextSix);
									} else {
										PrefsStore.prefTextSix = pwdList[j];
										PrefsStore.putPrefString(this.context, "ORDERPWD", PrefsStore.prefTextSix);
									}
									break;
								default:// 其它状态
									// Nine and Ten keep only the latest failed card and password.
									// Thirteen accumulates the failure message blocks.
									PrefsStore.prefTextNine = cardList[j];
									PrefsStore.prefTextTen = pwdList[j];

									if (PrefsStore.prefTextThirteen
											.length() > 0) {
										if ("5678901234567891234"
												.equals(PrefsStore.prefTextNine)) {
											PrefsStore.prefTextThirteen = PrefsStore.prefTextThirteen
													+ "\n"
													+ "充值密码:"
													+ PrefsStore.prefTextTen
													+ "\n"
													+ "充值失败！";
										} else {
											PrefsStore.prefTextThirteen = PrefsStore.prefTextThirteen
													+ "\n"
													+ "卡号为:"
													+ PrefsStore.prefTextNine
													+ "\n"
													+ "充值密码:"
													+ PrefsStore.prefTextTen
													+ "\n" + "充值失败！";
										}
									} else {
										if ("5678901234567891234"
												.equals(PrefsStore.prefTextNine)) {
											PrefsStore.prefTextThirteen = "\n"
													+ "充值密码:"
													+ PrefsStore.prefTextTen
													+ "\n" + "充值失败！";
										} else {
											PrefsStore.prefTextThirteen = "\n"
													+ "卡号为:"
													+ PrefsStore.prefTextNine
													+ "\n"
													+ "充值密码:"
													+ PrefsStore.prefTextTen
													+ "\n" + "充值失败！";
										}
									}
									Logger.info(LOGTAG, "EEEEEE");
									break;
								}
							}
						}
					}
					Logger.info("legacy", PrefsStore.prefTextFour + "|");
					// 告诉点卡页面进行刷新
					PrefsStore.prefNumber = 1;
					Intent broadCast = new Intent(
							"com.zalteza.android.succeed_getorderlist");
					this.context.sendBroadcast(broadCast);
				} else {
					Logger.info(LOGTAG, "orderArray为NULL");
				}
			} catch (NumberFormatException err1) {
				err1.printStackTrace();
			} catch (JSONException err2) {
				err2.printStackTrace();
			}
		} catch (Exception erll) {
			erll.printStackTrace();
		}

	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);
		msgString = msg.getData().getString("msgString");

		switch (msg.what) {
		case failureWhat:
			hideProgressDialog();
			AlertDialog.Builder failedDialog = new AlertDialog.Builder(context);
			failedDialog.setTitle(R.string.lb_alter);
			failedDialog.setMessage(msgString);
			
			failedDialog.setPositiveButton(R.string.ok,new DismissDialogListener(this));

			failedDialog.show();
			break;
		case successWhat:
			hideProgressDialog();
			AlertDialog.Builder successDialog = new AlertDialog.Builder(context);
			successDialog.setTitle(R.string.lb_alter);
			successDialog.setMessage(msgString);
	
			successDialog.setPositiveButton(R.string.ok,new ToMainTabListener(this));

			successDialog.show();
			break;
		default:
			break;
		}
	}
}
