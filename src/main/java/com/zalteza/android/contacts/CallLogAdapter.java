/*
 * Feeds a list view with one row per call-log group held in CoreService.cachedList, and reads that
 * shared list directly for every count, item and row call, so the list must be refreshed whenever
 * the list changes. getView takes the group's first item for type, name, number and time, fills a
 * recycled row through a view holder, and attaches three listeners to each row. Those listeners
 * call back into openDetail, which launches the details screen with the row position, and
 * showCallDialog, which offers to call or delete the row's number.
 */
package com.zalteza.android.contacts;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcUtil;
import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.view.KcCallLogDetailsActivity;

public class CallLogAdapter extends BaseAdapter {

	private LayoutInflater inflater = null;

	Context context = null;

	/**
	 * Caches a row's child views in the row's tag, so a recycled row skips the repeated
	 * findViewById lookups.
	 */
	private class CallLogViewHolder {

		LinearLayout textLayout;

		LinearLayout moreInfoLayout;

		ImageView icon;

		TextView title;

		TextView content;
		
		TextView localContent;

		ImageView button;

		TextView moreInfoText;

		ImageView moreInfoIcon;
	}

	public CallLogAdapter(Context context, Handler handler) {
		inflater = LayoutInflater.from(context);
		this.context = context;
	}

	/**
	 * The count follows the shared cache, so rows appear and disappear as CoreService changes that
	 * list.
	 */
	public int getCount() {
		return CoreService.cachedList.size();
	}

	public Object getItem(int position) {
		return CoreService.cachedList.get(position);
	}

	public long getItemId(int position) {
		// The position doubles as the id, so an id names a different group once the cache is
		// reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// Back to the data structure:
		CallLogGroup logGroup = (CallLogGroup) CoreService.cachedList.get(position);
		CallLogItem firstItem = logGroup.firstItem();
		String label = logGroup.getLabel();
		// Number of calls collapsed into this group; above one it is appended to the title, so
		// three calls from one name show "Name (3)".
		int itemSize = logGroup.getItems().size();

		// Prepared data:
		String callType = "1";
		// When the group has no first item, the default type "1" selects the incall icon and
		// color, while name, number and time stay null.
		String callNumber = null;
		String callName = null;
		String callTimestamp = null;

		if (firstItem != null) {
			callType = firstItem.callType;
			callName = firstItem.callName;
			callNumber = firstItem.callNumber;
			callTimestamp = KcUtil.formatShortTimestamp(Long
					.valueOf(firstItem.callTimestamp));
			// A call with no stored name shows its number as the title, and the number line below
			// is then hidden because the two match.
			if (callName == null || callName.length() == 0)
				callName = callNumber;
		}

		// Prepared view components:
		CallLogViewHolder holder = null;
		if (convertView == null) {
			// List layout.
			convertView = inflater.inflate(R.layout.kc_calllog_list_item, null);
			// A row inflated without a parent gets AbsListView params here, so the list lays it
			// out full width and content height.
			convertView.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			holder = new CallLogViewHolder();
			holder.textLayout = (LinearLayout) convertView
					.findViewById(R.id.prog_list_text);
			holder.moreInfoLayout = (LinearLayout) convertView
					.findViewById(R.id.prog_more_info);
			holder.icon = (ImageView) convertView
					.findViewById(R.id.prog_list_icon);
			holder.title = (TextView) convertView
					.findViewById(R.id.prog_list_title);
			holder.content = (TextView) convertView
					.findViewById(R.id.prog_list_content);
			holder.localContent = (TextView) convertView
					.findViewById(R.id.prog_list_content_local);
			holder.button = (ImageView) convertView
					.findViewById(R.id.prog_list_button);
			holder.moreInfoText = (TextView) convertView
					.findViewById(R.id.more_info_text);
			holder.moreInfoIcon = (ImageView) convertView
					.findViewById(R.id.more_info_icon);
			convertView.setTag(holder); // Set record.
		} else
			holder = (CallLogViewHolder) convertView.getTag(); // Get record.

		// Build the components content:
		holder.icon.setVisibility(View.VISIBLE);

		// 不同的callType设置不同的图片
		if ("1".equals(callType)) {
			// Types "1", "2" and "3" select the incall, tocall and noincall drawables with
			// matching title colors; any other type falls back to noincall.
			holder.icon.setImageResource(R.drawable.incall);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.calllog_incall_color));
		} else if ("2".equals(callType)) {
			holder.icon.setImageResource(R.drawable.tocall);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.calllog_tocall_color));
		} else if ("3".equals(callType)) {
			holder.icon.setImageResource(R.drawable.noincall);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.calllog_nocall_color));
		} else {
			holder.icon.setImageResource(R.drawable.noincall);
			holder.title.setTextColor(context.getResources().getColor(
					R.color.calllog_nocall_color));
		}

		holder.title.setText(callName);

		holder.title.setVisibility(View.VISIBLE);
		holder.content.setVisibility(View.VISIBLE);
		holder.content.setText(callNumber);
		// Hides the number line when the title already shows the number.
		if (callName.equals(callNumber))
			holder.content.setVisibility(View.GONE);

		holder.localContent.setVisibility(View.VISIBLE);
		// This sets the title again and replaces the one set above, so only this version with the
		// count is displayed.
		if (itemSize > 1)
			holder.title.setText(callName + " (" + itemSize + ")");
		else
			holder.title.setText(callName);
		holder.localContent.setText(label);

		holder.moreInfoText.setVisibility(View.VISIBLE);
		holder.moreInfoText.setText(callTimestamp);

		// INVISIBLE keeps the icon's space in the layout, so rows line up whether or not it is
		// shown.
		holder.moreInfoIcon.setVisibility(View.INVISIBLE);
		holder.button.setVisibility(View.VISIBLE);
		holder.button.setPadding(0, 0, 5, 0);

		// Listeners are recreated on every bind because a recycled row must point at its current
		// position and number, not the ones it was first built for.
		holder.moreInfoLayout.setOnClickListener(new CallLogInfoClickListener(
				this, callNumber, position, callName));

		holder.textLayout.setOnClickListener(new CallLogItemClickListener(this,
				position));

		holder.textLayout.setOnLongClickListener(new CallLogLongClickListener(
				this, callNumber, callName));

		return convertView;
	}

	/**
	 * Only the list position is passed, so the details screen must read it against the same cached
	 * list; if the cache changes first, the position may name another group.
	 */
	final void openDetail(int position) {
		Intent intent = new Intent(context, KcCallLogDetailsActivity.class);
		intent.putExtra("POSITION", position);
		context.startActivity(intent);
	}

	final void showCallDialog(String callNumber, String callName) {
		// Entry 0 calls and entry 1 deletes; CallLogDialogListener picks its action by this index.
		String[] items = new String[] { "呼叫联系人", "删除该记录" };
		new AlertDialog.Builder(context)
				.setIcon(android.R.drawable.sym_action_call).setTitle(callName)
				.setItems(items, new CallLogDialogListener(this, callNumber))
				.create().show();
	}

}
