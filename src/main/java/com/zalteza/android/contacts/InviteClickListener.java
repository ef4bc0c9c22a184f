/*
 * Builds an SMS invitation to the numbers in the details screen's selectedNumbers list and opens
 * the messaging app with it. The text comes from the launch intent's invite_friend_content extra,
 * or from the friendrecomandSms string when that extra is missing or empty. When a stored
 * PREFS_ID_OF_KC value exists, "/a" and that value are appended to the text.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.base.PrefsStore;

class InviteClickListener implements View.OnClickListener {

	final KcContactDetailsActivity activity;

	InviteClickListener(KcContactDetailsActivity activity) {
		this.activity = activity;
	}

	public void onClick(View v) {
		Intent launchIntent = activity.getIntent();
		String mesg = activity.getString(R.string.friendrecomandSms);
		if (launchIntent != null) {
			mesg = launchIntent
					.getStringExtra("invite_friend_content");
			if (mesg == null || "".equals(mesg)) {
				mesg = activity.getString(R.string.friendrecomandSms);
			}
		}
		String idofkc = PrefsStore.getPrefString(activity.activityContext,
				"PREFS_ID_OF_KC");
		if (idofkc != null && !"".equals(idofkc)) {
			StringBuilder sb = new StringBuilder(mesg);
			sb.append("/a").append(idofkc);
			mesg = new String(sb);
		}
		Intent intent = null;

		String tos = "";
		StringBuilder sb = new StringBuilder();
		// Numbers are joined with ";" and the trailing separator is dropped, so numbers A and B
		// become "A;B"; an empty selection gives an empty recipient.
		for (int i = 0; i < activity.selectedNumbers.size(); i++) {
			sb.append((String) activity.selectedNumbers.get(i) + ";");
		}
		tos = sb.toString();
		try {
			if (tos.endsWith(";")) {
				tos = tos.substring(0, tos.lastIndexOf(";"));
			}
		} catch (Exception e) {

		}
		intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", tos,
				null));
		intent.putExtra("sms_body", mesg);
		activity.startActivity(intent);
	}

}
