/*
 * Stand-in for the SIP engine's in-call screen: it shows whom the call goes to.
 */
package org.sipdroid.sipua.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class OutgoingScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		TextView text = new TextView(this);
		String name = getIntent().getStringExtra("called_name");
		text.setText("正在呼叫 " + (name == null ? "" : name) + " " + getIntent().getStringExtra("called_num"));
		setContentView(text);
	}
}
