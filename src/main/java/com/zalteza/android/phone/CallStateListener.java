package com.zalteza.android.phone;

import android.os.IBinder;
import android.telephony.PhoneStateListener;

import com.remote.telephony.binder.TelephonyBinder;

import java.lang.reflect.Method;

class CallStateListener extends PhoneStateListener
{
  final CallScreenActivity activity;
  
  CallStateListener(CallScreenActivity dialerAct)
  {
    this.activity = dialerAct;
  }
  
  @Override
  public void onCallStateChanged(int paramInt, String paramString)
  {
    super.onCallStateChanged(paramInt, paramString);
    switch (paramInt)
    {
    case 0: 
      if (this.activity.waitingForCallEnd) {
    	  CallScreenActivity.handler.sendEmptyMessageDelayed(0, 1000L);
    	  this.activity.waitingForCallEnd = false;
      } 
      break;
    case 1: 
      
      if (this.activity.autoAnswerEnabled) {
    	  this.activity.waitingForCallEnd = true;
      // Answer through the hidden phone service; fall back to faked headset events.
      try
      {
        Class localClass = Class.forName("android.os.ServiceManager");
        Method localMethod = localClass.getMethod("getService", new Class[] { String.class });
        IBinder localIBinder = (IBinder)localMethod.invoke(null, new Object[] { "phone" });
        
        this.activity.telephonyService = TelephonyBinder.Stub.asInterface(localIBinder);
        Thread.sleep(200L);
        this.activity.telephonyService.answerRingingCall();
      }
      catch (Throwable localThrowable)
      {
        localThrowable.printStackTrace();
        this.activity.simulateHeadsetEvents(this.activity.activityContext);
      } 
      } 
      break;
    }
  }
}
