/*
 * Shows the details of one call-log group, chosen by the POSITION extra as an index into
 * CoreService.cachedList. A one-row list shows the number, from the group's first item, and the
 * group's label. A second list shows each call in the group with its direction and time. An index
 * at or beyond the list size only logs an error and leaves both lists without adapters.
 */
package com.zalteza.android.view;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.Logger;
import com.zalteza.android.service.CoreService;

import java.util.ArrayList;

public class KcCallLogDetailsActivity extends KcBaseActivity {

	private static final String TAG = KcCallLogDetailsActivity.class
			.getSimpleName();
	private ListView contactDetailsList;
	private ListView callLogDetailsList;
	private int position;
	String phoneNumber;
	String contactName;
	String location;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.kc_calllog_details_list);
		initTitle("通话记录");
		showBackButton();
		contactDetailsList = (ListView) findViewById(R.id.contact_details_lstView);
		callLogDetailsList = (ListView) findViewById(R.id.calllog_details_lstView);
		Intent intent = getIntent();
		// Defaults to 0 when the extra is missing. Only the upper bound is checked, so callers
		// must pass a non-negative index.
		position = intent.getIntExtra("POSITION", 0);
		if (position >= CoreService.cachedList.size()) {
			Logger.error(TAG, "call_log_list's size IndexOutOfBoundsException");
		} else {
			// The number and name come from the group's first item, so every call in the group is
			// shown under that one number.
			CallLogGroup logGroup = (CallLogGroup) CoreService.cachedList.get(position);
			phoneNumber = logGroup.firstItem().callNumber;
			contactName = logGroup.firstItem().callName;
			location = logGroup.getLabel();
			CallLogAdapter callLogAdapter = new CallLogAdapter(this);
			callLogAdapter.setItems(logGroup.getItems());
			callLogDetailsList.setAdapter(callLogAdapter);
			ContactDetailsAdapter detailsAdapter = new ContactDetailsAdapter(
					this);
			contactDetailsList.setAdapter(detailsAdapter);
			contactDetailsList
					.setOnItemClickListener(new CallLogItemClickListener(this));
		}
	}

	/**
	 * Keeps its own shallow copy of the list given to setItems, so later changes to the group's
	 * list do not show here; a null argument leaves the current items as they are.
	 */
	private class CallLogAdapter extends BaseAdapter {

		private ArrayList items;
		private LayoutInflater inflater;

		public CallLogAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		public void setItems(ArrayList items) {
			if (items != null)
				this.items = new ArrayList(items);
		}

		@Override
		public int getCount() {
			return items == null ? 0 : items.size();
		}

		@Override
		public Object getItem(int position) {
			return items == null ? null : items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final CallLogViewHolder holder;
			if (convertView == null) {
				holder = new CallLogViewHolder();
				convertView = inflater.inflate(
						R.layout.kc_calllog_details_item, null);
				holder.typeView = (TextView) convertView
						.findViewById(R.id.calllogtype);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.calllogtime);
				holder.icon = (ImageView) convertView
						.findViewById(R.id.calllogdetails_imsg);
				convertView.setTag(holder);
			} else {
				holder = (CallLogViewHolder) convertView.getTag();
			}
			if (((CallLogItem) this.items.get(position)).callType.equals("1")) {
				holder.typeView.setText("呼入");
				holder.icon.setImageResource(R.drawable.incall);
				holder.typeView.setTextColor(activityContext.getResources().getColor(
						R.color.calllog_incall_color));
			} else if (((CallLogItem) this.items.get(position)).callType
					.equals("2")) {
				holder.typeView.setText("呼出");
				holder.icon.setImageResource(R.drawable.tocall);
				holder.typeView.setTextColor(activityContext.getResources().getColor(
						R.color.calllog_tocall_color));
			} else {
				holder.typeView.setText("未接");
				holder.icon.setImageResource(R.drawable.noincall);
				holder.typeView.setTextColor(activityContext.getResources().getColor(
						R.color.calllog_nocall_color));
			}
			holder.timeView.setText(KcUtil.formatTimestamp(Long
					.valueOf(((CallLogItem) this.items.get(position)).callTimestamp)));
			return convertView;
		}
	}

	/**
	 * Always one row, showing the activity's phoneNumber and location, which onCreate sets before
	 * this adapter is attached.
	 */
	private class ContactDetailsAdapter extends BaseAdapter {

		private LayoutInflater inflater;

		public ContactDetailsAdapter(Context context) {
			this.inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return 1;
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final ContactDetailsViewHolder holder;
			if (convertView == null) {
				holder = new ContactDetailsViewHolder();
				convertView = inflater.inflate(
						R.layout.kc_contact_details_item, null);
				holder.numberView = (TextView) convertView
						.findViewById(R.id.contact_details_number);
				holder.localView = (TextView) convertView
						.findViewById(R.id.prog_list_local);
				convertView.setTag(holder);
			} else {
				holder = (ContactDetailsViewHolder) convertView.getTag();
			}
			holder.numberView.setText(phoneNumber);
			holder.localView.setText(location);
			return convertView;
		}
	}

	/**
	 * Caches a row's child views so getView skips findViewById on recycled rows.
	 */
	private class CallLogViewHolder {
		private ImageView icon;
		private TextView typeView;
		private TextView timeView;
	}

	private class ContactDetailsViewHolder {
		private TextView numberView;
		private TextView localView;
	}
}
