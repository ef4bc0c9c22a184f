/*
 * Shows the installed version and the stored install time, with a check button wired to
 * CheckUpgradeListener. onMessage handles code 0 after a check: if the static
 * PrefsStore.prefTextFifteen holds more than five characters, it asks for confirmation; otherwise
 * it toasts that the app is current. Confirming hands that same value to ApkUpdater.startDownload.
 */
package com.zalteza.android.ui;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.ApkUpdater;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

public class KcUpgradeActivity extends KcBaseActivity {

    private TextView versionView;
    private TextView installDateView;
    private View checkUpgradeButton;
    
    private View.OnClickListener checkClickListener = new CheckUpgradeListener(this);
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kc_upgrade);
        initDefaultTitle();
        title.setText("在线升级");
        showBackButton();
        initViews();
    }

    private void initViews() {
        versionView = (TextView) findViewById(R.id.version_textview);
        versionView.setText("当前版本：V " + AppConfig.appVersion);
        
        // The install time is shown exactly as the stored string.
        String installDate = PrefsStore.getPrefString(activityContext, "InstallTime");
        installDateView = (TextView) findViewById(R.id.install_date_textview);
        installDateView.setText("安装时间："+installDate);
        
        checkUpgradeButton = findViewById(R.id.check_upgrade);
        checkUpgradeButton.setOnClickListener(checkClickListener);
    }

    @Override
    protected void onMessage(Message msg) {
        super.onMessage(msg);
        switch (msg.what) {
        // Only code 0 is handled; other codes leave the progress dialog open.
        case 0:
            hideProgressDialog();
            // The resource text is followed directly by prefTextSixteen; a null value is appended
            // as the text "null" by StringBuilder.
            String msgContent = new StringBuilder(
                    getString(R.string.check_upgrade_info)).append(
                    PrefsStore.prefTextSixteen).toString();
            // The length check sets the threshold: "abc" (3 characters) gives the up-to-date
            // toast, while any value of 6 or more characters opens the dialog.
            if (PrefsStore.prefTextFifteen != null
                    && PrefsStore.prefTextFifteen.length() > 5) {
                showDialog(getString(R.string.check_upgrade_title), msgContent,
                        "确定", "取消", new UpgradeConfirmListener(), new DismissDialogListener(
                                this, this));
            } else {
                helper.show("您的" + getResources().getString(R.string.app_name)
                        + "版本已是最新版本，无需升级！", Toast.LENGTH_SHORT);
            }
            break;
        }
    }
    
    class DismissListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    }
    
    /**
     * An inner class so it can reach the activity's activityContext.
     */
    private class UpgradeConfirmListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
            // Reads the same static value that onMessage checked, so it must not change between
            // the check and the click.
            new ApkUpdater(activityContext)
            .startDownload(PrefsStore.prefTextFifteen);
        }
    }

}
