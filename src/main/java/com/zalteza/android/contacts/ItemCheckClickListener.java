/*
 * Handles a tap on the select box of a contact row. It flips the stored flag for the captured
 * position, then passes the record's lookupKey, name and phone to onSelectClick, which reads the
 * new flag to pick message 12 or 22.
 */
package com.zalteza.android.contacts;

import android.view.View;

import org.contacts.model.CallRecord;

// 点击选择复选框监听器
class ItemCheckClickListener implements View.OnClickListener {
  final ContactListAdapter     adapter;
  private final ContactListAdapter.ViewHolder holder;
  private final CallRecord record;
  private final int        position;

  ItemCheckClickListener(ContactListAdapter _adapter, int _position, ContactListAdapter.ViewHolder _holder, CallRecord _record) {
    adapter = _adapter;
    position = _position;
    holder = _holder;
    record = _record;
  }

  @Override
  public void onClick(View v) {
    // Must come before onSelectClick; in the other order the message would report the old state.
    adapter.toggleSelected(position);
    adapter.onSelectClick(holder, record.lookupKey, position, record.name, record.phone);
  }
}
