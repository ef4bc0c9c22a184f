/*
 * Asks the launcher to add a home-screen shortcut that opens CallScreenActivity for the contact's
 * first number. It reads the name and number extras again from the details screen's launch intent
 * into that activity's shared fields. The shortcut is labeled with the name, or with the number
 * when the name is empty, and uses the platform call icon.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.view.View;

import com.zalteza.android.phone.CallScreenActivity;

class ShortcutClickListener implements View.OnClickListener {

	final KcContactDetailsActivity activity;

	private String number = "";

	ShortcutClickListener(KcContactDetailsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View view) {
		try {
			Intent intentReceived = activity.getIntent();
			// A launch that carried only NUM keeps the one-number list that onCreate made of it.
			if (intentReceived.hasExtra("NUMS")) {
				activity.numbers = intentReceived.getStringArrayListExtra("NUMS");
			}

			activity.name = intentReceived.getStringExtra("NAME");

			activity.num = intentReceived.getStringExtra("NUM");

			Intent shortcutIntent = new Intent(
					"com.android.launcher.action.INSTALL_SHORTCUT");
			// The shortcut calls the contact's first number; a lone NUM is that number.
			number = (String) activity.numbers.get(0);
			if (activity.name != null && !"".equals(activity.name)) {
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						activity.name);
			} else {
				shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
						number);
			}
			shortcutIntent
					.putExtra(
							Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
							Intent.ShortcutIconResource
									.fromContext(
											activity.getApplicationContext(),
											android.R.drawable.ic_menu_call));
			// With duplicate set to false, the launcher is asked not to add a second shortcut with
			// the same name.
			shortcutIntent.putExtra("duplicate", false);

			Intent it = new Intent(activity, CallScreenActivity.class);
			// called_num and called_name are the extras CallScreenActivity receives when the
			// shortcut is tapped.
			it.putExtra("called_num", number);
			it.putExtra("called_name", activity.name);
			Intent intent = new Intent();
			intent.putExtra("callNumber", number);
			intent.setAction("com.sangcall.action.setcallphone");
			shortcutIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, it);

			activity.sendBroadcast(shortcutIntent);
		} catch (Exception e) {

		}
	}

}
