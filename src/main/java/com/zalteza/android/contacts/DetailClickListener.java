/*
 * Opens KcContactDetailsActivity for one dial-search row, starting it with the adapter's context
 * and passing the record's name and numbers as extras.
 */
package com.zalteza.android.contacts;

import android.content.Intent;
import android.view.View;

import org.contacts.model.CallRecord;

// 拨号联系人列表详述点击监听器
class DetailClickListener implements View.OnClickListener {
  final DialContactAdapter     adapter;
  private final CallRecord item;

  DetailClickListener(DialContactAdapter _adapter, CallRecord _item) {
    adapter = _adapter;
    item = _item;
  }

  public void onClick(View v) {
    Intent it = new Intent();
    it.setClass(adapter.context, KcContactDetailsActivity.class);

    // 根据号码数判断传递的是号码数组还是单个号码
    if (item.numbers.size() > 1) {
      // More than one number sends the NUMS and LOCALS collections; otherwise only the single
      // phone and location go, as NUM and LOCAL. NAME is sent in both cases.
      it.putExtra("NUMS", item.numbers);
      it.putExtra("LOCALS", item.locals);
      it.putExtra("NAME", item.name);
    } else {
      it.putExtra("NUM", item.phone);
      it.putExtra("LOCAL", item.location);
      it.putExtra("NAME", item.name);
    }

    adapter.context.startActivity(it);
  }
}
