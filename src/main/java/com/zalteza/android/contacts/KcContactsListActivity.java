/*
 * A contact list screen that opens KcContactDetailsActivity for a tapped contact and needs two
 * back presses to exit. A tap reads from AppConfig.pendingList while the base class reports
 * filtering and from contacts otherwise. A second back press within three seconds sends two close
 * broadcasts and finishes this activity; a slower one only shows a toast and starts a new window.
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.base.AppConfig;

import org.contacts.model.CallRecord;

public class KcContactsListActivity extends KcBaseListActivity {

	private Context activityContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activityContext = this;
		initContactList(true);
		initTitle("通讯录");
		listView.setOnItemClickListener(new ContactsListItemClickListener());
	}

	private class ContactsListItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			if (isFiltering) {
				// position is one ahead of the data index; position 0 is the search header row. The
				// checks keep position - 1 in range, so a tap on the header or past the end does
				// nothing.
				if (position >= 1 && AppConfig.pendingList.size() >= position) {
					Intent intent = new Intent(activityContext,
							KcContactDetailsActivity.class);
					// A record with more than one number sends NUMS and LOCALS; any other sends
					// NUM and LOCAL, which the details screen wraps into one-element lists.
					if (((CallRecord) AppConfig.pendingList.get(position - 1)).numbers.size() > 1) {
						intent.putExtra("NUMS", ((CallRecord) AppConfig.pendingList
								.get(position - 1)).numbers);
						intent.putExtra("NAME", ((CallRecord) AppConfig.pendingList
								.get(position - 1)).name);
						intent.putExtra("LOCALS",
								((CallRecord) AppConfig.pendingList.get(position - 1)).locals);
					} else {
						intent.putExtra("NUM", ((CallRecord) AppConfig.pendingList
								.get(position - 1)).phone);
						intent.putExtra("NAME", ((CallRecord) AppConfig.pendingList
								.get(position - 1)).name);
						intent.putExtra("LOCAL",
								((CallRecord) AppConfig.pendingList.get(position - 1)).location);
					}
					startActivity(intent);
				}

			} else {
				if (position >= 1 && contacts.size() >= position) {
					Intent intent = new Intent(activityContext,
							KcContactDetailsActivity.class);
					if (((CallRecord) contacts.get(position - 1)).numbers.size() > 1) {
						intent.putExtra("NUMS",
								((CallRecord) contacts.get(position - 1)).numbers);
						intent.putExtra("NAME",
								((CallRecord) contacts.get(position - 1)).name);
						intent.putExtra("LOCALS",
								((CallRecord) contacts.get(position - 1)).locals);
					} else {
						intent.putExtra("NUM",
								((CallRecord) contacts.get(position - 1)).phone);
						intent.putExtra("NAME",
								((CallRecord) contacts.get(position - 1)).name);
						intent.putExtra("LOCAL",
								((CallRecord) contacts.get(position - 1)).location);
					}
					startActivity(intent);
				}
			}

		}

	}

	/**
	 * Time of the last back press that showed the toast; zero means no press is pending, so the
	 * next press starts a new window.
	 */
	long lastBackTime;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// For example, presses at 10.0 s and 12.5 s are 2.5 s apart and exit, while presses at
			// 10.0 s and 13.5 s are 3.5 s apart and only show the toast again.
			if (System.currentTimeMillis() - lastBackTime > 3 * 1000) {
				Toast.makeText(activityContext, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				lastBackTime = System.currentTimeMillis();
			} else {
				lastBackTime = 0;
				// Sends these two actions to any receivers registered for them before this screen
				// finishes.
				sendBroadcast(new Intent(
						"com.close.register_activity_new_main"));
				sendBroadcast(new Intent(
						"com.close.register_activity_new_regiser"));
				finish();
			}
			// Returning true consumes every back press, so the default back handling never runs.
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

}
