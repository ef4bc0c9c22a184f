/*
 * Dials the record of a dial-search row through CallDialer, or shows a short toast through the
 * adapter's ToastHelper when KcUtil.getPhoneType reports the number invalid.
 */
package com.zalteza.android.contacts;

import android.view.View;
import android.widget.Toast;

import com.zalteza.android.KcUtil;
import com.zalteza.android.dial.CallDialer;
import org.contacts.model.CallRecord;

// 拨号联系人列表拨号按钮点击监听器
class DialClickListener implements View.OnClickListener {
  final DialContactAdapter     adapter;
  private final CallRecord item;

  DialClickListener(DialContactAdapter _adapter, CallRecord _item) {
    adapter = _adapter;
    item = _item;
  }

  @Override
  public void onClick(View v) {
    // 判断号码是否有效
    if (KcUtil.getPhoneType(item.phone).equals("invalid_phone_number")) {
      // Shown only for the exact type string invalid_phone_number; every other result dials.
      adapter.toastHelper.show("固话前加拨区号", Toast.LENGTH_SHORT);
    } else {
      CallDialer.dial(item.name, item.phone, item.location, adapter.context);
    }
  }

}
