/*
 * Shows one contact's name and a list of its numbers, with a location label beside each, built
 * from the intent extras that the contact list screens send. onCreate accepts either list extras
 * (NUMS, LOCALS) or single ones (NUM, LOCAL) and wraps a single value in a one-element list, so
 * the rows read numbers and localNames by index. The package-visible fields are shared with the
 * click listeners in this package, which read the numbers, labels and name to dial, recommend or
 * build shortcuts.
 */
package com.zalteza.android.contacts;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.base.Logger;

import java.util.ArrayList;
import java.util.List;

public class KcContactDetailsActivity extends KcBaseActivity {

	private final String TAG = "KcContactDetailsActivity";

	private Button recommendButton;

	private ListView listView;

	/**
	 * Stays null when the intent carries neither NUMS nor NUM, and the adapter then shows no rows.
	 */
	ArrayList numbers;

	ArrayList localNames;

	private TextView nameView;

	String name;

	String num;

	private String local;

	/**
	 * Numbers used as recipients of the SMS invitation; this class only creates the list empty.
	 */
	List selectedNumbers = new ArrayList();

	private View.OnClickListener inviteListener = new InviteClickListener(this);

	private View.OnClickListener shortcutListener = new ShortcutClickListener(this);

	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_contact_details_list);
		listView = (ListView) findViewById(R.id.contact_details_lstView);
		recommendButton = (Button) findViewById(R.id.contact_details_recommand_imgv);
		recommendButton.setOnClickListener(inviteListener);

		Intent intent = getIntent();

		numbers = intent.getStringArrayListExtra("NUMS");
		if (numbers == null) {
			num = intent.getStringExtra("NUM");
			if (num != null) {
				numbers = new ArrayList();
				numbers.add(num);
			}
		}
		Logger.info(TAG, "nums= " + numbers);

		name = intent.getStringExtra("NAME");
		localNames = intent.getStringArrayListExtra("LOCALS");
		if (localNames == null) {
			local = intent.getStringExtra("LOCAL");
			if (local != null) {
				localNames = new ArrayList();
				localNames.add(local);
			}
		}
		// When no location extra is present, one empty label is added so that index 0 exists;
		// later numbers still have no label, and readers fall back to "".
		if (localNames == null) {
			localNames = new ArrayList();
			localNames.add("");
		}
		Logger.info(TAG, "name= " + name);
		nameView = (TextView) findViewById(R.id.contact_details_nametv);
		nameView.setText(name);

		// Each row position indexes numbers and localNames alike, so the two lists must stay in
		// the same order.
		NumbersAdapter adapter = new NumbersAdapter(this);
		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new DetailsItemClickListener(this));
		recommendButton.setOnClickListener(new RecommendClickListener(this));

	}

	private class NumberViewHolder {
		private TextView numberView;
		private TextView localView;
	}

	private class NumbersAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public NumbersAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return numbers == null ? 0 : numbers.size();
		}

		@Override
		public Object getItem(int position) {
			// Returns the position rather than the number; the number is read from numbers
			// directly.
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			String phoneNum = (String) numbers.get(position);
			String localName = "";
			// A missing label at this position leaves the row's location blank.
			try {
				localName = (String) localNames.get(position);
			} catch (Exception e) {

			}
			Logger.info(TAG, "phoneNum=" + phoneNum + "localName=" + localName);

			NumberViewHolder viewHolder = null;
			if (convertView == null) {
				viewHolder = new NumberViewHolder();
				convertView = inflater.inflate(
						R.layout.kc_contact_details_item, null);
				viewHolder.numberView = (TextView) convertView
						.findViewById(R.id.contact_details_number);
				viewHolder.localView = (TextView) convertView
						.findViewById(R.id.prog_list_local);

				convertView.setTag(viewHolder);
			} else {
				viewHolder = (NumberViewHolder) convertView.getTag();
			}
			viewHolder.numberView.setText(phoneNum);
			viewHolder.localView.setText(localName);

			return convertView;
		}

	}

}
