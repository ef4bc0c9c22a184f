/*
 * Adapts the more activity's menuItems list to a list view. Count, item and id are read straight
 * from that list. Each row shows the item's icon and title.
 */
package com.zalteza.android.ui;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;

class MoreItemAdapter extends BaseAdapter {

	final MoreActivity activity;

	MoreItemAdapter(MoreActivity moreActivity) {
		super();
		activity = moreActivity;
	}

	@Override
	public long getItemId(int position) {
		// The row id is just its position, so ids change whenever the list is reordered.
		return position;
	}

	@Override
	public Object getItem(int position) {
		return activity.menuItems.get(position);
	}

	@Override
	public int getCount() {
		return activity.menuItems.size();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused. Every call inflates a fresh row with no parent attached.
		View itemView = LayoutInflater.from(activity.activityContext).inflate(
				R.layout.more_item, null);
		ImageView imageView = (ImageView) itemView
				.findViewById(R.id.icon_more_item);
		TextView textView = (TextView) itemView.findViewById(R.id.title_more_item);
		// The cast assumes menuItems holds only MoreItem objects. Any other element throws
		// ClassCastException here.
		MoreItem moreItem = (MoreItem) activity.menuItems.get(position);
		imageView.setImageResource(moreItem.icon);
		textView.setText(moreItem.title);
		return itemView;
	}
}
