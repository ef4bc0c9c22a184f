package com.zalteza.android.phone;

import android.os.Bundle;
import android.os.Message;

import com.zalteza.android.base.PhoneAreaLocator;

class LocalNameLookupTask
  implements Runnable
{
  final CallScreenActivity activity;
  
  LocalNameLookupTask(CallScreenActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void run()
  {
    PhoneAreaLocator locator = new PhoneAreaLocator(activity.activityContext);
    String localName = locator.lookupArea(this.activity.calledNumber);
    
    Message message = CallScreenActivity.handler.obtainMessage();
    Bundle data = new Bundle();
    data.putString("local", localName);
    message.setData(data);
    message.what = 100;
    CallScreenActivity.handler.sendMessage(message);
  }
}
