/*
 * Shows the contact list that KcBaseListActivity sets up, and opens KcContactDetailsActivity for a
 * tapped contact. The tap handler reads from AppConfig.pendingList while the base class reports
 * filtering and from contacts otherwise, and sends the record's data as intent extras. A record
 * with more than one number sends NUMS and LOCALS lists; any other sends the single NUM and LOCAL
 * strings, which the details screen turns back into one-element lists.
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.base.AppConfig;

import org.contacts.model.CallRecord;

public class ContactsActivity extends KcBaseListActivity {

	private Context activityContext;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The inner listener needs the activity as an explicit Context to build its intents.
		activityContext = this;
		initContactList(true);
		initTitle("通讯录");
		// listView is used here, so initContactList has to run before this line.
		listView.setOnItemClickListener(new ContactsItemClickListener());

	}

	private class ContactsItemClickListener implements AdapterView.OnItemClickListener {

		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			// While filtering, rows come from AppConfig.pendingList instead of contacts. Both
			// lists are indexed with position - 1, so the row at position 1 maps to element 0;
			// position 0 is the search header row and opens nothing.
			if (position == 0) {
				return;
			}
			if (isFiltering) {
				Intent intent = new Intent(activityContext,
						KcContactDetailsActivity.class);
				// For example, a record with two numbers sends NUMS, NAME and LOCALS, while a
				// record with one number sends NUM, NAME and LOCAL.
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
			} else {
				Intent intent = new Intent(activityContext,
						KcContactDetailsActivity.class);
				if (((CallRecord) contacts.get(position - 1)).numbers.size() > 1) {
					intent.putExtra("NUMS", ((CallRecord) contacts.get(position - 1)).numbers);
					intent.putExtra("NAME", ((CallRecord) contacts.get(position - 1)).name);
					intent.putExtra("LOCALS", ((CallRecord) contacts.get(position - 1)).locals);
				} else {
					intent.putExtra("NUM", ((CallRecord) contacts.get(position - 1)).phone);
					intent.putExtra("NAME", ((CallRecord) contacts.get(position - 1)).name);
					intent.putExtra("LOCAL", ((CallRecord) contacts.get(position - 1)).location);
				}
				startActivity(intent);
			}

		}

	}

}
