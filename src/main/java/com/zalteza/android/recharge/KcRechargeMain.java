/*
 * Shows the account and amount to be recharged, and routes a tap on one of six payment rows either
 * to KcRechargeAll with a payment type code or to an order request sent through CoreService. For
 * an order request, startOrderService registers a receiver for the two order actions and only then
 * starts the service; onBroadcastReceived parses the JSON reply in "msg" and either runs
 * AlipayPayRunnable on a new thread or passes the "tn" value to UPPayAssistEx.startPay.
 * onActivityResult turns the "pay_result" extra into a dialog, and onMessage shows a notice dialog
 * for message code 1.
 */
package com.zalteza.android.recharge;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.velnenex.tools.Md5Utils;
import com.velnenex.tools.NetworkUtils;
import com.unionpay.UPPayAssistEx;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 充值方式界面
 */

public class KcRechargeMain extends KcBaseActivity implements OnClickListener {
    private LinearLayout mobileLayout;

    LinearLayout sqCardLayout;

    private LinearLayout unicomLayout;

    private LinearLayout teleLayout;

    private LinearLayout zhifubaoLayout;

    private LinearLayout unionPayLayout;

    private LinearLayout hideLayout;

    ImageView hideImage;

    TextView accountValue;

    TextView moneyValue;

    /**
     * Same object as this activity; it is used wherever a Context is passed, such as dialog
     * builders and preference reads.
     */
    Context context = this;

    /**
     * Taken from the "money" extra in onCreate and forwarded unchanged to KcRechargeAll and to
     * order requests; it is null if the caller did not set the extra.
     */
    private String money;

    /**
     * Set from the "orderid" field of a successful alipay-action reply and null until then.
     */
    private String orderId = null;

    /** 充值账户 **/
    String accountId;

    Activity activity = this;

    /** 银联支付类型 **/
    private String unionPayMode = "";

    int sqCardShown = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        // Window features must be requested before any content is added, so this call has to come
        // before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.kc_charge_main);

        initTitle("");

        showBackButton();

        accountValue = (TextView) findViewById(R.id.accountValue);
        // The account id read here is shown on screen and later sent as "kcid" and hashed into the
        // order signature.
        accountId = PrefsStore.getPrefString(context, "PREFS_ID_OF_KC");
        accountValue.setText(accountId);

        moneyValue = (TextView) findViewById(R.id.moneyValue);
        money = getIntent().getStringExtra("money");
        moneyValue.setText(money);
        bindChargeButtons();
        hideImage = (ImageView) findViewById(R.id.hideImage);
        hideLayout = (LinearLayout) findViewById(R.id.hideLayout);
        // Clicks on the hide row are handled by ToggleDetailsListener, which is given this
        // activity.
        hideLayout.setOnClickListener(new ToggleDetailsListener(this));
    }

    /**
     * 绑定支付界面上的所有按钮
     */
    private void bindChargeButtons() {

        // Every payment row uses this activity as its listener, so onClick tells them apart by
        // view id.
        mobileLayout = (LinearLayout) findViewById(R.id.charge_mobile);
        mobileLayout.setOnClickListener(this);

        sqCardLayout = (LinearLayout) findViewById(R.id.charge_sqCard);
        sqCardLayout.setOnClickListener(this);

        unicomLayout = (LinearLayout) findViewById(R.id.charge_unicom);
        unicomLayout.setOnClickListener(this);

        teleLayout = (LinearLayout) findViewById(R.id.charge_tele);
        teleLayout.setOnClickListener(this);

        zhifubaoLayout = (LinearLayout) findViewById(R.id.charge_zhifubao);
        zhifubaoLayout.setOnClickListener(this);

        unionPayLayout = (LinearLayout) findViewById(R.id.charge_unionpay);
        unionPayLayout.setOnClickListener(this);
    }

    /**
     * 充值发起请求
     */
    private void requestOrder(String money, int type, int goodsid, int listId) {
        // The signature is just the MD5 of the account id; the + "" turns a null id into the text
        // "null" before hashing.
        String sign = Md5Utils.md5(accountId + "");
        String action = "";
        String sqCard = "";
        String sqCardPw = "";
        // codeTable[3] is the code onClick passes for the charge_zhifubao row, which gets the
        // rechargealipay action and fixed card fields; any other type, here codeTable[4] from the
        // unionpay row, gets the UnionPay action with empty card fields.
        if (type == AppConfig.codeTable[3]) {
            sqCard = "12345678912345678";
            sqCardPw = "123456789123456789";
            action = "com.kc.logic.rechargealipay";
        } else {
            sqCard = "";
            sqCardPw = "";
            action = "com.kc.logic.UnionPay";
        }
        Bundle bundle = new Bundle();
        // The action value is one of the two actions that startOrderService's filter accepts, and
        // onBroadcastReceived branches on it.
        bundle.putString("action", action);
        bundle.putString("src", "36");
        bundle.putString("kcid", accountId);
        bundle.putString("paytype", type + "");
        bundle.putString("goodstype", goodsid + "");
        bundle.putString("money", money);
        bundle.putString("cardno", sqCard);
        bundle.putString("cardpwd", sqCardPw);
        bundle.putString("", listId + "");
        bundle.putString("sign", sign);
        startOrderService(bundle);

    }

    /**
     * 服务开启定义
     */
    private void startOrderService(Bundle bundle) {

        // Runs before the receiver field is replaced by the new receiver below.
        unregisterBroadcast();

        showLoading("正在请求生成订单，请稍候...");

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.kc.logic.rechargealipay");
        intentFilter.addAction("com.kc.logic.UnionPay");

        receiver = new KcBaseLibActivity.KcBroadcastReceiver();
        // The receiver is registered before startService, so a reply from the service cannot
        // arrive before anything is listening.
        registerReceiver(receiver, intentFilter);

        Intent intent = new Intent(this, CoreService.class);
        intent.putExtras(bundle);
        startService(intent);
    }

    /**
     * 广播接收处理
     */
    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {

        // Runs before parsing, so it also happens when the reply is not valid JSON.
        hideProgressDialog();

        String resultString = intent.getStringExtra("msg");
        String action = intent.getAction();
        try {
            // Malformed text or a missing "result", "orderid", "queryString" or "tn" field throws
            // JSONException, which ends in the generic failure toast below.
            JSONObject jsonObject = new JSONObject(resultString);

            if ("com.kc.logic.rechargealipay".equals(action)) {
                int result = jsonObject.getInt("result");
                // Both branches treat a result of 0 as success; any other value shows a failure
                // toast and stops there.
                if (result != 0) {
                    helper.show("订单编号生成失败", Toast.LENGTH_SHORT);
                } else {
                    // 订单号
                    orderId = jsonObject.getString("orderid");
                    if (orderId != null && orderId.trim().length() > 0) {
                        // 服务器返回的支付宝请求串
                        String queryString = jsonObject.getString("queryString");
                        // The pay call runs on a separate thread, and AlipayPayRunnable gets this
                        // activity and the server's query string.
                        AlipayPayRunnable alipay = new AlipayPayRunnable(this, queryString);
                        new Thread(alipay).start();
                    } else {
                        helper.show("订单生成异常", Toast.LENGTH_SHORT);
                    }
                }
            } else if ("com.kc.logic.UnionPay".equals(action)) {
                int result = jsonObject.getInt("result");
                if (result != 0) {
                    helper.show("订单编号生成失败，请稍后重试！", Toast.LENGTH_SHORT);
                } else {
                    String orderNumber = jsonObject.getString("tn");
                    if (orderNumber != null && orderNumber.trim().length() > 0) {
                        // Return codes 2 and -1 lead to installUPPayPlugin; any other code only
                        // shows a toast.
                        int tn_ret = UPPayAssistEx.startPay(activity, null, null, orderNumber, unionPayMode);
                        if (tn_ret == 2 || tn_ret == -1) {
                            helper.show("", Toast.LENGTH_SHORT);
                            // 安装银联支付插件
                            UPPayAssistEx.installUPPayPlugin(this.context);
                        } else {
                            helper.show("", Toast.LENGTH_SHORT);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            helper.show("订单生成异常，请稍后重试！", Toast.LENGTH_SHORT);
            e.printStackTrace();
        }
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        String noticeString;
        switch (msg.what) {
            case 1:
                // Case 1 expects msg.obj to be the notice text as a String; any other non-null
                // type fails the cast.
                noticeString = (String) msg.obj;
                Builder builder = new AlertDialog.Builder(context);
                builder.setTitle(R.string.pay_title);
                builder.setMessage(noticeString);
                builder.setPositiveButton("确定", new DialogCancelListener(this));
                builder.show();
                break;
            default:
                break;
        }
    }

    /**
     * 充值回调处理
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String helpString = "";
        String title = "";
        // With no data intent, nothing is shown.
        if (data != null) {
            Bundle bundle = data.getExtras();
            String resultString = bundle.getString("pay_result");
            // Only "success" leads to the balance dialog; "fail", "cancel" and any other value
            // lead to the customer-service dialog, and helpString stays empty except for cancel.
            if (resultString.equalsIgnoreCase("success")) {
                showDialog(title, getString(R.string.pay_success), "查询余额", "取消", new SearchBalanceListener(this), new DialogIgnoreListener(this));
            } else {
                if (resultString.equalsIgnoreCase("fail")) {
                    helpString = "";
                } else if (resultString.equalsIgnoreCase("cancel")) {
                    helpString = "您中途取消了支付，如果有疑问请及时联系我们客服。";
                }
                showDialog(title, helpString, "联系客服", "关闭", new CallServiceListener(this), new DialogCloseListener(this));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Network and then login are checked before any row is handled, so no payment screen or
        // order request starts while offline or logged out.
        if (!NetworkUtils.isNetworkConnected(context)) {
            // 无可用网络
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.pay_title);
            builder.setMessage("");
            builder.setPositiveButton("设置网络", new WirelessSettingsMainListener(this));
            builder.setNegativeButton("取消", new DialogNoopListener(this));
            builder.show();
            return;
        } else {
            // 判断是否已登录
            if (!checkLogin(R.string.rechange_login)) {
                return;
            }
        }
        // The intent is built for every row but started only for the four card rows; the two
        // online rows call requestOrder instead.
        Intent intent = new Intent();
        intent.setClass(context, KcRechargeAll.class);
        intent.putExtra("money", money);
        switch (v.getId()) {
            case R.id.charge_mobile:
                // 充值方式为移动电话卡
                intent.putExtra("mmMoneyType", AppConfig.codeTable[0]);
                startActivity(intent);
                break;
            case R.id.charge_unicom:
                // 充值方式为联通电话卡
                intent.putExtra("mmMoneyType", AppConfig.codeTable[1]);
                startActivity(intent);
                break;
            case R.id.charge_tele:
                // 充值方式为电信电话卡
                intent.putExtra("mmMoneyType", AppConfig.codeTable[2]);
                startActivity(intent);
                break;
            case R.id.charge_zhifubao:
                // Both online rows pass goods id 2 and list id 1; only the type code differs, and
                // it picks the action in requestOrder.
                requestOrder(money, AppConfig.codeTable[3], 2, 1);
                break;
            case R.id.charge_unionpay:
                requestOrder(money, AppConfig.codeTable[4], 2, 1);
                break;
            case R.id.charge_sqCard:
                // 充值方式为生钱卡
                intent.putExtra("mmMoneyType", AppConfig.codeTable[5]);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
