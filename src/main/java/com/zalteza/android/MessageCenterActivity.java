/*
 * Shows one pushed message built from a JSON string in the data extra: its title goes to the title
 * bar, its text goes to a CustomTextView through CallDialer.showOptionalText, and its button text
 * goes to an action button whose clicks go to MessageCenterClickListener. navigateToSplash also
 * runs for the back key. It maps buttonAction to a pushToActivity code and reopens SplashActivity,
 * whose onMessage opens the matching screen.
 */
package com.zalteza.android;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.Logger;
import com.zalteza.android.dial.CallDialer;
import com.zalteza.android.ui.CustomTextView;

import org.json.JSONObject;

public class MessageCenterActivity extends KcBaseActivity {
	// an action name for client navigation
	private String buttonAction = null;
	private String messageTitle = null;
	private String text = null;
	private String buttonText = null;
	private CustomTextView packInfoView;
	private Button actionButton;
	private View.OnClickListener clickListener = new MessageCenterClickListener(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(R.layout.messagecenter);

		initDefaultTitle();

		Bundle parms = this.getIntent().getExtras();
		String data = parms.getString("data");

		Logger.debug("MessageCenterActivity", "MessageCenterActivity data = "
				+ data);

		if (data != null) {
			// Keys are read in order and getString throws on a missing key, so a failure keeps the
			// fields already read and leaves the later ones null.
			try {
				JSONObject jsonObj = new JSONObject(data);

				messageTitle = jsonObj.getString("title");
				text = jsonObj.getString("text");
				buttonText = jsonObj.getString("buttonText");
				buttonAction = jsonObj.getString("buttonAction");
			} catch (Exception e) {
				Logger.errorWithThrowable("MessageCenterActivity", e.getMessage(), e);
			}
		}

		title.setText(messageTitle);

		packInfoView = (CustomTextView)findViewById(R.id.showpackinfo);
		CallDialer.showOptionalText(packInfoView,packInfoView,
                    text);

		// The base back button is hidden; the back key is handled by onKeyDown below instead.
		backButton.setVisibility(View.GONE);
		actionButton = (Button) findViewById(R.id.tiaozhuan);
		actionButton.setText(buttonText);
		actionButton.setOnClickListener(clickListener);

	}

	public void navigateToSplash() {
		Intent intent = new Intent();
		// endsWith on the literal tests whether buttonAction is a suffix of it, so
		// "KcHelpActivity" and "HelpActivity" both give 3. A null or unmatched value adds no
		// extra, so SplashActivity reads -1 and follows its normal route.
		if (buttonAction != null && !"SplashActivity".endsWith(buttonAction)
				&& !"KcWelcomeNewRegisterActivity".endsWith(buttonAction)) {
			if ("KcFavourableActivity".endsWith(buttonAction)) { // 特惠缴费列表
				intent.putExtra("pushToActivity", 2);
			} else if ("KcHelpActivity".endsWith(buttonAction)) { // 帮助中心
				intent.putExtra("pushToActivity", 3);
			} else if ("KcRechargeInfoActivity".endsWith(buttonAction)) { // 充值说明
				intent.putExtra("pushToActivity", 4);
			} else if ("KcSearchBalanceActivity".endsWith(buttonAction)) { // 查询余额
				intent.putExtra("pushToActivity", 5);
			} else if ("KcRechargeMain".endsWith(buttonAction)) { // 充值
				intent.putExtra("pushToActivity", 6);
			}
		}

		intent.setClass(MessageCenterActivity.this, SplashActivity.class);
		startActivity(intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and sent through SplashActivity instead of simply closing this screen.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			navigateToSplash();
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}
 
}
