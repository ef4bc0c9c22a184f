/*
 * Runs the daily check-in screen. The button's SignInClickListener holds this activity, and
 * startSignIn registers a receiver for the sign-in action, then starts CoreService with the
 * request. The service's JSON reply reaches onBroadcastReceived, which maps the numeric result to
 * a Message code plus a Bundle and posts it to the shared handler. onMessage then hides the
 * progress dialog and shows an alert built from that code. A reply can only be received after
 * startSignIn has registered the receiver.
 */
package com.zalteza.android.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.Logger;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;

import org.json.JSONObject;

public class KcSigninFirstActivity extends KcBaseActivity {

    private Button signButton;
    private String logTag = "sign_in_first";
    /**
     * Message codes passed from onBroadcastReceived to onMessage; any code onMessage does not
     * match, such as signErrorWhat 1002 or unknownResultWhat 1003, falls into its default branch
     * and is shown as a failure code.
     */
    private final int checkInOkWhat=1000;
    private final int alreadySignedWhat=1001;
    private final int signErrorWhat=1002;
    private final int unknownResultWhat=1003;
    private final int reasonResultWhat=1004;
    /**
     * Both formats take the minute count through %s, so retMinutes 30 is inserted as the text
     * "30".
     */
    private String singleSignFormat = "签到成功,恭喜您获得%s分钟的通话时间!";
    private String tripleSignFormat = "连续三天签到成功,恭喜您获得%s分钟的通话时间!";
    private String signFailTitle = "签到失败!";
    String alreadySignedText = "您今天已经签到成功!";
    String signDialogTitle = "签到提示";
    /**
     * Built when the field is initialized and attached to the button in onCreate.
     */
    private View.OnClickListener signClickListener = new SignInClickListener(this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kc_everyday_signin_first);
        initTitle("每日签到");
        showBackButton();
        signButton = (Button) findViewById(R.id.SignInButton_now_first);
        signButton.setOnClickListener(signClickListener);
    }

    /**
     * 执行签到操作
     */
    public void startSignIn(Bundle kcParams) {
        // Must run before receiver is reassigned below, because the reference to any earlier
        // receiver is lost after that.
        unregisterBroadcast();

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.kc.logic.sign_in");
        receiver = new KcBroadcastReceiver();
        registerReceiver(receiver, filter);

        // kcParams carries the whole request; the reply comes back as a broadcast whose "msg"
        // extra holds JSON.
        Intent intent = new Intent(this, CoreService.class);
        intent.putExtras(kcParams);
        startService(intent);
    }

    @Override
    protected void onBroadcastReceived(Context context, Intent intent) {
        super.onBroadcastReceived(context, intent);
        // If the extra is not valid JSON, or "result" or "reason" is missing, the catch block
        // turns the reply into signErrorWhat.
        String result = intent.getStringExtra("msg");
        // Obtained before the try so that exactly one message is sent on every path, including the
        // failure path.
        Message msg = handler.obtainMessage();
        try {
            JSONObject json = new JSONObject(result);
            int signResult = json.getInt("result");
            String reason = json.getString("reason");
            Logger.info(logTag, "signResult= " + signResult);
            Logger.info(logTag, "reason= " + reason);
            Bundle b = new Bundle();
            b.putString("reason", reason);
            // Result 0 is success, 1 and -1 both show the server's reason, and any other value
            // becomes unknownResultWhat.
            switch (signResult) {
            case 0:
                // The check-in time in milliseconds is stored under "checkInTime" for result 0 and
                // result 1, but not for -1.
                Long currentTime = System.currentTimeMillis();
                PrefsStore.putPrefLong(activityContext, "checkInTime",
                        currentTime);
                // "data" is a JSON string nested inside the reply and is parsed a second time; a
                // missing award_type or ret_minutes leads to signErrorWhat even though checkInTime
                // is already saved.
                String data = json.getString("data");
                JSONObject signData = new JSONObject(data);
                int checkInType = signData.getInt("award_type");
                int retMinutes = signData.getInt("ret_minutes");
                b.putInt("checkInType", checkInType);
                b.putInt("retMinutes", retMinutes);
                msg.setData(b);
                msg.what = checkInOkWhat;
                break;
            case 1:
                Long signTime = System.currentTimeMillis();
                PrefsStore.putPrefLong(activityContext, "checkInTime", signTime);
                msg.setData(b);
                msg.what = reasonResultWhat;
                break;
            case -1:
                msg.setData(b);
                msg.what = reasonResultWhat;
                break;
            default:
                // No Bundle is attached here, so onMessage shows only the code 1003.
                msg.what =unknownResultWhat;
                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The Bundle is not attached on this path either; onMessage needs only the code.
            msg.what = signErrorWhat;
        }
        handler.sendMessage(msg);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        // The progress dialog is hidden for every code, not only for success.
        hideProgressDialog();
        StringBuffer sb = new StringBuffer();
        switch (msg.what) {
        case checkInOkWhat:
            Bundle b = msg.getData();
            int checkInType = b.getInt("checkInType");
            int retMinutes = b.getInt("retMinutes");
            // Only award type 1 selects the three-day text; for example type 1 with 30 minutes
            // gives the three-day message containing 30, while type 0 or 2 gives the single-day
            // message.
            sb.append(checkInType == 1 ? String.format(tripleSignFormat,
                    retMinutes) : String.format(singleSignFormat, retMinutes));
            break;
        case alreadySignedWhat:
            sb.append(alreadySignedText);
            break;
        case reasonResultWhat:
            sb.append(msg.getData().getString("reason"));
            break;
        default:
            // For example, a parse error produces the fail title, the failure-code label, and then
            // 1002.
            sb.append(signFailTitle).append("失败代码: ").append(msg.what);
            break;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
        builder.setTitle(signDialogTitle);
        builder.setMessage(sb.toString());
        // A null listener means the button only closes the dialog.
        builder.setPositiveButton("确定", null);
        builder.show();
    }
}
