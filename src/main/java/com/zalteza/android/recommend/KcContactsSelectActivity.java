/*
 * Contact picker that keeps the list of phones chosen for an SMS invitation. Selection changes
 * arrive as handler messages: what 12 adds a phone and 22 removes one. Each change refreshes the
 * count shown on the confirm button. SelectAllListener and ConfirmInviteListener read and write
 * the package-private fields directly, so the buttons and lists must be set up in onCreate before
 * either listener can fire.
 */
package com.zalteza.android.recommend;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.KcBaseListActivity;
import com.zalteza.android.service.CoreService;

import java.util.ArrayList;
import java.util.List;

public class KcContactsSelectActivity extends KcBaseListActivity {

	Button selectAllButton;
	Button confirmButton;

	List selectedPhones = new ArrayList();
	/**
	 * This is the same list object as CoreService.contactNumbers, held by reference.
	 * SelectAllListener copies from it on select-all.
	 */
	List allPhones = CoreService.contactNumbers;

	private View.OnClickListener selectAllListener = new SelectAllListener(this);

	private View.OnClickListener confirmListener = new ConfirmInviteListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContactList(false);

		selectContactLayout.setVisibility(View.VISIBLE);

		selectAllButton = (Button) findViewById(R.id.selectAllButton);
		selectAllButton.setText("全选");
		selectAllButton.setOnClickListener(selectAllListener);

		confirmButton = (Button) findViewById(R.id.confirmButton);
		confirmButton.setText("短信邀请(" + selectedPhones.size() + ")");
		confirmButton.setOnClickListener(confirmListener);

		listView.setOnScrollListener(new ContactsScrollListener(this));
	}

	@Override
	protected void onMessage(Message msg) {
		super.onMessage(msg);

		Bundle bundle = msg.getData();
		String phone = bundle.getString("phone");
		String name = bundle.getString("name");
		switch (msg.what) {
		case 12:
			// 联系人被选中
			selectedPhones.add(phone);
			confirmButton.setText("短信邀请(" + selectedPhones.size() + ")");
			break;
		case 22:
			// 联系人被取消选中
			selectedPhones.remove(phone);
			confirmButton.setText("短信邀请(" + selectedPhones.size() + ")");
			break;
		default:
			break;
		}
	}
}
