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

	MoreItemAdapter(MoreActivity moreactivity) {
		super();
		activity = moreactivity;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}

	@Override
	public Object getItem(int i) {
		return activity.menuItems.get(i);
	}

	@Override
	public int getCount() {
		return activity.menuItems.size();
	}

	@Override
	public View getView(int i, View view, ViewGroup viewgroup) {
		View itemView = LayoutInflater.from(activity.activityContext).inflate(
				R.layout.more_item, null);
		ImageView imageview = (ImageView) itemView
				.findViewById(R.id.icon_more_item);
		TextView textview = (TextView) itemView.findViewById(R.id.title_more_item);
		MoreItem moreitem = (MoreItem) activity.menuItems.get(i);
		imageview.setImageResource(moreitem.icon);
		textview.setText(moreitem.title);
		return itemView;
	}
}
