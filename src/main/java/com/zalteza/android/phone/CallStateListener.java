package com.zalteza.android.phone;

import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.remote.telephony.binder.TelephonyBinder;

import java.lang.reflect.Method;

class CallStateListener extends PhoneStateListener
{
  final CallScreenActivity activity;
  
  CallStateListener(CallScreenActivity activity)
  {
    this.activity = activity;
  }
  
  @Override
  public void onCallStateChanged(int state, String incomingNumber)
  {
    super.onCallStateChanged(state, incomingNumber);
    switch (state)
    {
    case TelephonyManager.CALL_STATE_IDLE: 
      if (this.activity.waitingForCallEnd) {
    	  CallScreenActivity.handler.sendEmptyMessageDelayed(0, 1000L);
    	  this.activity.waitingForCallEnd = false;
      } 
      break;
    case TelephonyManager.CALL_STATE_RINGING: 
      
      if (this.activity.autoAnswerEnabled) {
    	  this.activity.waitingForCallEnd = true;
      // Answer through the hidden phone service; fall back to faked headset events.
      try
      {
        Class serviceManager = Class.forName("android.os.ServiceManager");
        Method getService = serviceManager.getMethod("getService", new Class[] { String.class });
        IBinder binder = (IBinder)getService.invoke(null, new Object[] { "phone" });
        
        this.activity.telephonyService = TelephonyBinder.Stub.asInterface(binder);
        Thread.sleep(200L);
        this.activity.telephonyService.answerRingingCall();
      }
      catch (Throwable e)
      {
        e.printStackTrace();
        this.activity.simulateHeadsetEvents(this.activity.activityContext);
      } 
      } 
      break;
    }
  }
}
