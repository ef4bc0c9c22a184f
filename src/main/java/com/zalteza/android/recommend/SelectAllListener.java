/*
 * Toggles select-all using the button's tag as state. A tag of "yes" copies every number from
 * allPhones into selectedPhones; anything else clears the selection. Both branches flip the label,
 * refresh the confirm count and update the adapter's checkboxes.
 */
package com.zalteza.android.recommend;

import android.view.View;

class SelectAllListener implements View.OnClickListener {

	final KcContactsSelectActivity activity;

	SelectAllListener(KcContactsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		
		// 获取全选标志
		if (activity.selectAllButton.getTag().toString().equals("yes")) {
			// Clearing before addAll keeps numbers that were picked one by one from appearing
			// twice.
			activity.selectedPhones.clear();
			activity.selectedPhones.addAll(activity.allPhones);
			activity.selectAllButton.setTag("no");
			activity.selectAllButton.setText("全不选");
			activity.confirmButton.setText("短信邀请(" + activity.selectedPhones.size() + ")");
			activity.adapter.selectAll(true);
		} else {
			activity.selectedPhones.clear();
			activity.selectAllButton.setTag("yes");
			activity.selectAllButton.setText("全选");
			activity.confirmButton.setText("短信邀请(" + activity.selectedPhones.size() + ")");
			activity.adapter.selectAll(false);
		}
	}

}
