/*
 * Builds the recharge amount menu from a content provider, splits it into highlighted and common
 * groups, and opens KcRechargeMain with the amount of the tapped row. onCreate registers a
 * receiver for the payinfoupdate action before building the title area and menus, and onDestroy
 * unregisters it. readMenuItems returns null for an empty table or any error, and bindMenus then
 * falls back to five fixed amounts. onInitialized clears the FirstRecharge flag and, when online
 * and logged in, opens the balance screen. The back key needs two presses within three seconds to
 * close the app.
 */
package com.zalteza.android.recharge;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.base.db.provider.RechargeMenuItem;
import com.zalteza.android.ui.CustomTextView;
import com.zalteza.android.ui.KcSearchBalanceActivity;
import com.zalteza.android.dial.CallDialer;
import com.velnenex.tools.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值主界面
 */
public class RechargeMain extends KcBaseActivity {

    Context context = this;

    TextView chargeInformation;

    private LinearLayout moreLayout;

    private Button moreInfoButton;

    CustomTextView chargeInfoText;

    LinearLayout highMenuLayout;
    LinearLayout commonMenuLayout;
    /**
     * Created with this activity at construction and paired with one registerReceiver in onCreate
     * and one unregisterReceiver in onDestroy; unregistering a receiver that is not registered
     * throws IllegalArgumentException, so the two calls must stay balanced.
     */
    private BroadcastReceiver payInfoReceiver = new RechargeReceiver(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.charge_main);

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.zalteza.android.payinfoupdate");
        registerReceiver(payInfoReceiver, filter);

        // Both calls look up views, so they must run after setContentView.
        commonMenu();
        bindMenus();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        unregisterReceiver(payInfoReceiver);
    }

    private void bindMenus() {
        highMenuLayout = (LinearLayout) findViewById(R.id.hight_menu);
        commonMenuLayout = (LinearLayout) findViewById(R.id.common_menu);

        // 读取充值菜单数据
        List<RechargeMenuItem> menuItems = readMenuItems();
        List<RechargeMenuItem> hights = new ArrayList<RechargeMenuItem>();
        List<RechargeMenuItem> commons = new ArrayList<RechargeMenuItem>();
        if (menuItems == null) {
            menuItems = new ArrayList<RechargeMenuItem>();
            // 初始化充值金额
            RechargeMenuItem base = new RechargeMenuItem("30", "", "0");
            menuItems.add(base);

            base = new RechargeMenuItem("50", "", "0");
            menuItems.add(base);

            base = new RechargeMenuItem("100", "", "0");
            menuItems.add(base);

            base = new RechargeMenuItem("300", "", "0");
            menuItems.add(base);

            base = new RechargeMenuItem("500", "", "0");
            menuItems.add(base);
        }

        int size = menuItems.size();

        for (int i = 0; i < size; i++) {
            // Only the exact string "1" marks an item as highlighted; null, "0" or any other value
            // goes to the common list, and each list keeps the provider's order.
            if ("1".equals(menuItems.get(i).getHighlight())) {
                hights.add(menuItems.get(i));
            } else {
                commons.add(menuItems.get(i));
            }
        }

        // 加载高亮显示的选项
        if (hights.size() != 0) {
            LinearLayout[] linearLayouts = new LinearLayout[hights.size()];
            for (int i = 0; i < hights.size(); i++) {
                String money = hights.get(i).getMoney();
                String text = hights.get(i).getShowText();

                linearLayouts[i] = new LinearLayout(this);

                linearLayouts[i].setOrientation(LinearLayout.HORIZONTAL);

                // The first row gets the top drawable, the last gets the bottom one and the rest
                // get the middle one; with one row, i == 0 wins and it gets only the top drawable,
                // and with two rows the result is top then bottom.
                if (i == 0) {
                    linearLayouts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.kc_charge_top_highlight));
                } else if (i == hights.size() - 1) {
                    linearLayouts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.kc_charge_under_highlight));
                } else {
                    linearLayouts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.kc_charge_middle_highlight));
                }
                linearLayouts[i].setClickable(true);

                linearLayouts[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                // Each row gets its own listener holding that row's amount, so the tap needs no
                // lookup later.
                linearLayouts[i].setOnClickListener(new MoneyClickListener(money));
                TextView moneyText = new TextView(this);
                moneyText.setBackgroundDrawable(getResources().getDrawable(R.drawable.recharge_hightlight));
                moneyText.setTextSize(22f);
                moneyText.setTextColor(Color.BLACK);
                moneyText.setGravity(Gravity.CENTER);
                moneyText.setText(money + "");
                LayoutParams moneyLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                moneyLayout.setMargins(10, 5, 0, 4);

                linearLayouts[i].addView(moneyText, moneyLayout);

                TextView tv = new TextView(this);
                tv.setText(text);
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setTextSize(16f);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                // The description column has a fixed width of 240 pixels, and the arrow container
                // after it fills the remaining width.
                LayoutParams introduc = new LayoutParams(240, LayoutParams.WRAP_CONTENT);

                introduc.setMargins(10, 10, 0, 10);

                linearLayouts[i].addView(tv, introduc);

                LinearLayout setChargeStatusLayout = new LinearLayout(this);
                setChargeStatusLayout.setOrientation(LinearLayout.HORIZONTAL);
                // Right gravity in a MATCH_PARENT container pushes the arrow to the row's right
                // edge.
                setChargeStatusLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                ImageView moreImg = new ImageView(this);
                moreImg.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                LayoutParams moreParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                moreParam.setMargins(0, 0, 20, 0);
                setChargeStatusLayout.addView(moreImg, moreParam);

                LayoutParams statusParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linearLayouts[i].addView(setChargeStatusLayout, statusParam);

                highMenuLayout.addView(linearLayouts[i]);
            }

        }
        // This loop builds the same row layout as the highlighted loop and differs only in its
        // drawables and target container.
        if (commons.size() != 0) {
            LinearLayout[] linearLayouts = new LinearLayout[commons.size()];
            for (int i = 0; i < commons.size(); i++) {
                String money = commons.get(i).getMoney();
                String text = commons.get(i).getShowText();

                linearLayouts[i] = new LinearLayout(this);

                linearLayouts[i].setOrientation(LinearLayout.HORIZONTAL);

                // Background choice follows the same first, last and middle rule as the
                // highlighted rows.
                if (i == 0) {
                    linearLayouts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.kc_charge_top));
                } else if (i == commons.size() - 1) {
                    linearLayouts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.kc_charge_under));
                } else {
                    linearLayouts[i].setBackgroundDrawable(getResources().getDrawable(R.drawable.kc_charge_middle));
                }
                linearLayouts[i].setClickable(true);

                linearLayouts[i].setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                linearLayouts[i].setOnClickListener(new MoneyClickListener(money));
                TextView moneyText = new TextView(this);
                moneyText.setBackgroundDrawable(getResources().getDrawable(R.drawable.recharge_common));
                moneyText.setTextSize(22f);
                moneyText.setTextColor(Color.BLACK);
                moneyText.setGravity(Gravity.CENTER);
                moneyText.setText(money + "");
                LayoutParams moneyLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

                moneyLayout.setMargins(10, 5, 0, 4);

                linearLayouts[i].addView(moneyText, moneyLayout);

                TextView tv = new TextView(this);
                tv.setText(text);
                tv.setGravity(Gravity.CENTER_VERTICAL);
                tv.setTextColor(Color.parseColor("#666666"));
                tv.setTextSize(16f);
                LayoutParams introduc = new LayoutParams(240, LayoutParams.WRAP_CONTENT);
                introduc.setMargins(10, 10, 0, 10);
                linearLayouts[i].addView(tv, introduc);

                LinearLayout setChargeStatusLayout = new LinearLayout(this);
                setChargeStatusLayout.setOrientation(LinearLayout.HORIZONTAL);
                setChargeStatusLayout.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

                ImageView moreImg = new ImageView(this);
                moreImg.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right));
                LayoutParams moreParam = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                moreParam.setMargins(0, 0, 20, 0);
                setChargeStatusLayout.addView(moreImg, moreParam);

                LayoutParams statusParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                linearLayouts[i].addView(setChargeStatusLayout, statusParam);

                commonMenuLayout.addView(linearLayouts[i]);
            }

        }

    }

    // 点击高亮菜单和普通菜单时触发
    private class MoneyClickListener implements OnClickListener {
        private String money;

        public MoneyClickListener(String p_money) {
            money = p_money;
        }

        @Override
        public void onClick(View v) {

            // KcRechargeMain reads this "money" extra in its onCreate.
            Intent intent = new Intent(context, KcRechargeMain.class);

            intent.putExtra("money", money);
            startActivity(intent);

        }
    }

    // 读取充值菜单
    private List<RechargeMenuItem> readMenuItems() {

        List<RechargeMenuItem> favorits = new ArrayList<RechargeMenuItem>();
        Cursor cursor = null;
        ContentResolver resolver;

        try {
            resolver = context.getContentResolver();
            // 读取充值菜单表
            cursor = resolver.query(
                    Uri.parse("content://com.zalteza.android.provider.customprovider.qwt/rechargemenu"),
                    new String[] { "money", "showtext", "highlight" }, null, null, "");

            // A null cursor throws here, and the catch below turns that into a null result, the
            // same as an empty table.
            if (cursor.moveToFirst()) {

                // Column indices are looked up once, before the row loop.
                int moneyIndex = cursor.getColumnIndex("money");
                int showtextIndex = cursor.getColumnIndex("showtext");
                int highIndex = cursor.getColumnIndex("highlight");

                do {
                    String money = cursor.getString(moneyIndex);
                    String showtxt = cursor.getString(showtextIndex);
                    String highlight = cursor.getString(highIndex);
                    RechargeMenuItem favorit = new RechargeMenuItem(money, showtxt, highlight);
                    favorits.add(favorit);

                } while (cursor.moveToNext());
            } else {
                // An empty table gives null, not an empty list, so bindMenus uses its defaults.
                favorits = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any exception during the read also gives null; the finally block still closes the
            // cursor first.
            return null;
        } finally {
            // A failure while closing is only logged, so it does not replace the value already
            // being returned.
            try {
                if (cursor != null) {
                    cursor.close();
                }
            } catch (Exception e) {
                e.printStackTrace();

            }
        }
        return favorits;
    }

    // 普通充值界面
    private void commonMenu() {
        initTitle("");
        showSettingButton();
        // The title's setting button is reused with the balance-query icon.
        settingButton.setImageDrawable(this.getResources().getDrawable(R.drawable.kc_title_querymoney));
        chargeInfoText = (CustomTextView) findViewById(R.id.ChargeInfoText);
        chargeInformation = (TextView) findViewById(R.id.chargeinformation1);
        moreInfoButton = (Button) findViewById(R.id.chargeMoreInfo);
        // 绑定优惠说明布局监听
        moreLayout = (LinearLayout) findViewById(R.id.recharge_more);
        moreLayout.setOnClickListener(new FavourableClickListener(this));
        moreInfoButton.setOnClickListener(new FavourableButtonListener(this));
        String sText = "";
        // 获取充值页面提示信息
        sText = KcUtil.getPayInfo(context);
        // A null or empty tip becomes ""; only non-empty tip text makes the more-info button
        // visible.
        if (sText == null || "".equals(sText)) {
            sText = "";
        } else {
            // 如果有优惠信息
            moreInfoButton.setVisibility(View.VISIBLE);
        }
        // 处理文本多种格式（）
        CallDialer.showOptionalText(chargeInformation, chargeInfoText, sText);
    }

    @Override
    protected void onInitialized() {
        // The flag is cleared on every call, whether or not the network check below passes.
        PrefsStore.putPrefBoolean(context, "FirstRecharge", false);
        if (!NetworkUtils.isNetworkConnected(context)) {
            helper.show(getResources().getString(R.string.not_network_connon_msg), Toast.LENGTH_SHORT);
        } else {
            // If checkLogin returns false, nothing further happens in this method.
            if (checkLogin(R.string.seach_balance_login_prompt)) {
                Intent intent = new Intent(context, KcSearchBalanceActivity.class);
                startActivity(intent);
            }
        }
    }

    /**
     * Starts at 0, so the first back press is always more than 3000 ms after it and only shows the
     * toast.
     */
    long lastBackPressTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean bRet = true;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            // Example: a press at time t arms the timer; a second press at t + 2000 ms is within
            // 3000 ms and exits, while a press at t + 4000 ms shows the toast again and restarts
            // the timer.
            if (System.currentTimeMillis() - lastBackPressTime > 3000) {
                Toast.makeText(context, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressTime = System.currentTimeMillis();
            } else {
                // Reset to 0 so that a later back press starts the two-press cycle over.
                lastBackPressTime = 0;
                // The two close broadcasts go out before finish.
                sendBroadcast(new Intent("com.close.register_activity_new_main"));
                sendBroadcast(new Intent("com.close.register_activity_new_regiser"));
                finish();
            }
        } else {
            // Only non-back keys reach the superclass; the back key is always reported as handled.
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }
}
