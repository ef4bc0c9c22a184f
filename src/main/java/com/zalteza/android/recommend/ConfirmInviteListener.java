/*
 * Click handler for the confirm button of KcContactsSelectActivity. With at least one selected
 * phone, it opens RecommendMain and closes the picker; otherwise it shows a toast.
 */
package com.zalteza.android.recommend;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

class ConfirmInviteListener implements View.OnClickListener {
	
	final KcContactsSelectActivity activity;

	ConfirmInviteListener(KcContactsSelectActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		if (activity.selectedPhones.size() > 0) {

			Intent intent = new Intent();

			intent.setClass(activity.context, RecommendMain.class);
			// toString() gives a bracketed list such as "[a, b]", which RecommendMain strips and
			// splits on commas.
			intent.putExtra("phoneList", activity.selectedPhones.toString());

			activity.startActivity(intent);

			activity.finish();
		} else {
			Toast.makeText(activity, "您未选择推荐好友!", Toast.LENGTH_SHORT).show();
		}

	}

}
