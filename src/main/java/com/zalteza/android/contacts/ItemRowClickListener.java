/*
 * Does for a tap anywhere on a contact row what ItemCheckClickListener does for the box: flip the
 * position's flag, then report the record through onSelectClick.
 */
package com.zalteza.android.contacts;

import android.view.View;

import org.contacts.model.CallRecord;

// 点击整行监听器
class ItemRowClickListener implements View.OnClickListener {
  final ContactListAdapter     adapter;
  private final ContactListAdapter.ViewHolder holder;
  private final CallRecord record;
  private final int        position;

  ItemRowClickListener(ContactListAdapter _adapter, int _position, ContactListAdapter.ViewHolder _holder, CallRecord _record) {
    adapter = _adapter;
    position = _position;
    holder = _holder;
    record = _record;
  }

  @Override
  public void onClick(View v) {
    // Toggling first lets onSelectClick read the new state; swapping the calls would send the
    // opposite message.
    adapter.toggleSelected(position);
    adapter.onSelectClick(holder, record.lookupKey, position, record.name, record.phone);
  }
}
