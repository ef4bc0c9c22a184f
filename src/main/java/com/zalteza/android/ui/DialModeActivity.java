/*
 * Settings screen whose three radio buttons set the dialMode preference: auto_radio 1,
 * voipcall_radio 2 and call_accb_radio 3, with 3 as the default. onStart checks the button that
 * matches the stored value. onCheckedChanged is registered on all three; when a button becomes
 * checked, it unchecks the other two and saves that button's value. onStart's setChecked calls
 * also fire this listener, so showing the screen writes the stored value back.
 */
package com.zalteza.android.ui;

import android.os.Bundle;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.PrefsStore;
import com.velnenex.tools.NetworkUtils;

public class DialModeActivity extends KcBaseActivity implements CompoundButton.OnCheckedChangeListener {

	private RadioButton autoRadio;
    private RadioButton voipCallRadio;
    private RadioButton callAccbRadio;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialmode);
        initTitle("拨打设置");
        showBackButton();
        autoRadio = (RadioButton)findViewById(R.id.auto_radio);
        voipCallRadio = (RadioButton)findViewById(R.id.voipcall_radio);
        callAccbRadio = (RadioButton)findViewById(R.id.call_accb_radio);

        autoRadio.setOnCheckedChangeListener(this);
        voipCallRadio.setOnCheckedChangeListener(this);
        callAccbRadio.setOnCheckedChangeListener(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        int dialMode = PrefsStore.getPrefInt(activityContext, "dialMode", 3);
        // A stored value outside 1 to 3 leaves every button as the layout set it.
        switch (dialMode) {
            case 1: {
                autoRadio.setChecked(true);
                voipCallRadio.setChecked(false);
                callAccbRadio.setChecked(false);
                // In auto mode on Wi-Fi, a DialModeEnableThread is started with this activity.
                // dialMode is read again here and gives the same value the switch used, so in
                // practice only the Wi-Fi check decides.
                boolean isWifi = NetworkUtils.isWifi(activityContext);
                int callMode = PrefsStore.getPrefInt(activityContext, "dialMode", 3);
                if (callMode == 1 && isWifi) {
                    DialModeEnableThread enableThread = new DialModeEnableThread(this);
                    enableThread.start();
                }
                break;
            }
            case 2:
                autoRadio.setChecked(false);
                voipCallRadio.setChecked(true);
                callAccbRadio.setChecked(false);
                break;
            case 3:
                autoRadio.setChecked(false);
                voipCallRadio.setChecked(false);
                callAccbRadio.setChecked(true);
                break;
        }

    }

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		// Unchecking the other buttons fires this listener with isChecked false, which this guard
		// ignores, so it causes no further writes.
		if(isChecked) {
			switch(button.getId()){
				case R.id.auto_radio:
					voipCallRadio.setChecked(false);
					callAccbRadio.setChecked(false);
					PrefsStore.putPrefInt(activityContext, "dialMode", 1);
				    break;
				case R.id.voipcall_radio:
					callAccbRadio.setChecked(false);
					autoRadio.setChecked(false);
					PrefsStore.putPrefInt(activityContext, "dialMode", 2);
				    break;
				case R.id.call_accb_radio:
					voipCallRadio.setChecked(false);
					autoRadio.setChecked(false);
					PrefsStore.putPrefInt(activityContext, "dialMode", 3);
				    break;
			}
		}
	}
}
