package com.zalteza.android.phone;

import android.os.Bundle;
import android.os.Message;

import com.zalteza.android.base.PhoneAreaLocator;

class LocalNameLookupTask
  implements Runnable
{
  final CallScreenActivity activity;
  
  LocalNameLookupTask(CallScreenActivity dialerAct)
  {
    this.activity = dialerAct;
  }
  
  @Override
  public void run()
  {
    PhoneAreaLocator localKcAreaLocator = new PhoneAreaLocator(activity.activityContext);
    String localName = localKcAreaLocator.lookupArea(this.activity.calledNumber);
    
    Message localMessage = CallScreenActivity.handler.obtainMessage();
    Bundle localBundle = new Bundle();
    localBundle.putString("local", localName);
    localMessage.setData(localBundle);
    localMessage.what = 100;
    CallScreenActivity.handler.sendMessage(localMessage);
  }
}
