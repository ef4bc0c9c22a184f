package com.zalteza.android.phone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.remote.telephony.binder.TelephonyBinder;
import com.zalteza.android.KcBaseActivity;
import com.zalteza.android.KcBaseLibActivity;
import com.zalteza.android.base.CallLogItem;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.velnenex.tools.Md5Utils;

import org.json.JSONObject;

public class CallScreenActivity extends KcBaseActivity
{

  private TextView warmPromptText;
  private TextView statusText;
  
  
  private String calledName;
  String calledNumber;
  private String localName;
  
  private TextView callingNameText;
  private TextView callingNumberText;
  private TextView callingLocalText;
  
  private final char startMarker = '\001';
  private final char endMarker = '\002';
  
  boolean waitingForCallEnd = false;
  boolean autoAnswerEnabled = false;
  TelephonyManager telephonyManager;
  TelephonyBinder telephonyService;
  PhoneStateListener callStateListener = new CallStateListener(this);
  
  @Override
  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    requestWindowFeature(1);
    setContentView(R.layout.kc_call_screen);
    
    warmPromptText = (TextView)findViewById(R.id.warmPrompt);
    statusText = (TextView)findViewById(R.id.calling_text);
    callingNameText = (TextView)findViewById(R.id.calling_name);
    callingNumberText = (TextView)findViewById(R.id.calling_number);
    callingLocalText = (TextView)findViewById(R.id.calling_local);
    setupWindow();
    loadCallInfo();
    sendCallRequest();
  }
  
  private void loadCallInfo(){
	  Bundle localBundle = getIntent().getExtras();
	  if(localBundle != null){
		  calledNumber = localBundle.getString("called_num");
		  calledNumber = calledNumber.replaceAll("-", "");
		  calledName = localBundle.getString("called_name");
		  localName = localBundle.getString("local_name");
	  };
	  
	  if(calledName == null || calledName.length() < 1){
		  calledName = calledNumber;
	  };
	  
	  callingNameText.setText(calledName);
	  if(calledNumber != null){
		  callingNumberText.setText(calledNumber);
	  };
	  
	  if(localName != null && !"".equals(localName)){
		  callingLocalText.setText(localName);
	  }else{
		  new Thread(new LocalNameLookupTask(this)).start();
	  };
	  
  }
  
  private void setupWindow(){
	  GradientDrawable localGradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { -7829368, -16777216 });
      localGradientDrawable.setDither(true);
      getWindow().setBackgroundDrawable(localGradientDrawable);
      getWindow().setFormat(1);
      getWindow().addFlags(4096);
  }
  
  private void sendCallRequest(){
	  String accountId = PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
	  String pwd = PrefsStore.getPrefString(activityContext, "PREFS_PASSWORD_OF_KC");
	  statusText.setText(R.string.callrequest);
	  String md5_pwd = Md5Utils.md5(pwd);
	  
	  String sign = Md5Utils.md5(accountId + "SIGN_SALT_PLACEHOLDER");
	  
	  Bundle localBundle = new Bundle();
	  localBundle.putString("action", "com.kc.logic.call");
	  localBundle.putString("kcid", accountId);
	  localBundle.putString("pwd", md5_pwd);
	  localBundle.putString("called_number", calledNumber);
	  localBundle.putString("sign", sign);
	  this.startCallService(localBundle);
  }
 
  private void  startCallService(Bundle paramBundle){
	  this.unregisterBroadcast();
	  
	  IntentFilter localIntentFilter = new IntentFilter();
	  localIntentFilter.addAction("com.kc.logic.call");
	  this.receiver = new KcBaseLibActivity.KcBroadcastReceiver();
	  this.registerReceiver(this.receiver, localIntentFilter);
	  Intent localIntent = new Intent(activityContext, CoreService.class);
	  localIntent.putExtras(paramBundle);
	  startService(localIntent);
  }
  
  @Override
  protected void onBroadcastReceived(Context paramContext, Intent paramIntent)
  {
    super.onBroadcastReceived(paramContext, paramIntent);
    String msg = paramIntent.getStringExtra("msg");
    
    Message localMessage = handler.obtainMessage();
    Bundle localBundle = new Bundle();
    String str_tip = null;
    String phoneNumber = PrefsStore.getPrefString(activityContext, "PREFS_PHONE_NUMBER");
    try
    {
      JSONObject json = new JSONObject(msg);
      String result = json.getString("result");
      if (result.equals("0")){
    	  enableAutoAnswer();

          CallLogItem localCallLogItem = new CallLogItem();
          localCallLogItem.callName = this.calledName;
          localCallLogItem.callNumber = this.calledNumber;
          localCallLogItem.callTimestamp = System.currentTimeMillis();
          localCallLogItem.callTimeLength = "2";
          localCallLogItem.callType = "2";
          localCallLogItem.directCall = 1;
          CoreService.addCallLog(activityContext, localCallLogItem);
          
          String tip = getString(R.string.callrequestok);
          if (phoneNumber != null && phoneNumber.length() > 0 ) {
          		str_tip = String.format(tip, phoneNumber);
          } else {
          		str_tip = String.format(tip, "");
          }
          localMessage.what = 1;
      }else{
    	  str_tip = json.getString("reason");
          localMessage.what = 2;
      }
    }catch (Exception e){
    	str_tip = "服务器错误!";
        localMessage.what = 2;
    }
    localBundle.putString("result", str_tip);
    localMessage.setData(localBundle);
    handler.sendMessageDelayed(localMessage, 200L);
    
  }
  
  public void enableAutoAnswer(){
	  boolean flag = PrefsStore.getPrefBoolean(activityContext, "ifOpenAutoAnswer",false);
	  if(flag){
		  telephonyManager = (TelephonyManager)getSystemService("phone");
	      telephonyManager.listen(this.callStateListener, 32);
	      autoAnswerEnabled = true;  
	  };
	  handler.sendEmptyMessageDelayed(0, 15000L);
  }
  
  // Fakes headset button presses and a headset plug cycle to pick up the call.
  void simulateHeadsetEvents(Context paramContext){
	  try{
		  Intent localIntent1 = new Intent("android.intent.action.MEDIA_BUTTON");
	      localIntent1.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(0, 79));
	      paramContext.sendOrderedBroadcast(localIntent1, "android.permission.CALL_PRIVILEGED");
	      Intent localIntent2 = new Intent("android.intent.action.MEDIA_BUTTON");
	      localIntent2.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(1, 79));
	      paramContext.sendOrderedBroadcast(localIntent2, "android.permission.CALL_PRIVILEGED");
	      Intent localIntent3 = new Intent("android.intent.action.MEDIA_BUTTON");
	      localIntent3.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(0, 79));
	      paramContext.sendOrderedBroadcast(localIntent3, "android.permission.CALL_PRIVILEGED");
	      Intent localIntent4 = new Intent("android.intent.action.MEDIA_BUTTON");
	      localIntent4.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(1, 79));
	      paramContext.sendOrderedBroadcast(localIntent4, "android.permission.CALL_PRIVILEGED");
	      Intent localIntent5 = new Intent("android.intent.action.HEADSET_PLUG");
	      localIntent5.addFlags(1073741824);
	      localIntent5.putExtra("state", 1);
	      localIntent5.putExtra("microphone", 1);
	      localIntent5.putExtra("name", "Headset");
	      paramContext.sendOrderedBroadcast(localIntent5, "android.permission.CALL_PRIVILEGED");
	      Intent localIntent6 = new Intent("android.intent.action.HEADSET_PLUG");
	      localIntent6.addFlags(1073741824);
	      localIntent6.putExtra("state", 0);
	      localIntent6.putExtra("microphone", 1);
	      localIntent6.putExtra("name", "Headset");
	      paramContext.sendOrderedBroadcast(localIntent6, "android.permission.CALL_PRIVILEGED");
	   }catch (Exception localException){
	     localException.printStackTrace();	   
	   }
  }
  
  @Override
  protected void onMessage(Message paramMessage){
	  super.onMessage(paramMessage);
	  
	  switch(paramMessage.what){
	  case 1:
		  String result = paramMessage.getData().getString("result");
          statusText.setText(result);
          warmPromptText.setVisibility(View.VISIBLE);
		  break;
	  case 2:
		  result = paramMessage.getData().getString("result");
          statusText.setText(result);
          handler.sendEmptyMessageDelayed(0, 3000L);
		  break;
	  case 100:
		  String localName = paramMessage.getData().getString("local");
		  callingLocalText.setText(localName);
		  break;
	  case 0:
	      if (telephonyManager != null && callStateListener != null) {
	    	  telephonyManager.listen(callStateListener, 0);
	    	  autoAnswerEnabled = false;
	      };
	      closeScreen();
		  break;
	  }
  }
  
  private void closeScreen(){
	  this.finish();
  }
  
  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent){
	  boolean flag = true;
	  if (paramKeyEvent.getKeyCode() == 4){
		  closeScreen();
	  }else{
		  flag = super.onKeyDown(paramInt, paramKeyEvent);
	  }
	  return flag;
  }


  
  
}
