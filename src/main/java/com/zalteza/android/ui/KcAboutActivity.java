/*
 * About screen. The title joins a fixed prefix to app_name, and initViews fills two labels. The
 * service phone comes from the service_phone preference, falls back to the ap_kf_mobile resource
 * when that is null or empty, and is shown only if non-empty. The version line is set only when
 * AppConfig.appVersion is non-empty.
 */
package com.zalteza.android.ui;

import android.os.Bundle;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;

public class KcAboutActivity extends KcBaseActivity {

    private TextView kfMobileView;
    private TextView versionInfoView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kc_about);
        initTitle("关于" + activityContext.getResources().getString(R.string.app_name));
        showBackButton();
        initViews();
    }

    private void initViews() {
        kfMobileView = (TextView)findViewById(R.id.kf_mobile);
        versionInfoView = (TextView)findViewById(R.id.version_info_textview);
        String kefuPhone = PrefsStore.getPrefString(activityContext, "service_phone");
        if(kefuPhone == null || "".equals(kefuPhone)){
        	kefuPhone = activityContext.getResources().getString(R.string.ap_kf_mobile);
        }
        // If the resource string is also empty, the label keeps the text from its layout.
        if(kefuPhone.length()>0){
        	kfMobileView.setText(kefuPhone);
        }
        if(AppConfig.appVersion.length()>0){
        	versionInfoView.setText("版本号："+"V "+AppConfig.appVersion );
        }
    }
}
