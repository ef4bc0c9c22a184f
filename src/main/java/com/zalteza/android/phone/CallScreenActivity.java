package com.zalteza.android.phone;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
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
  public void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    requestWindowFeature(Window.FEATURE_NO_TITLE);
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
	  Bundle extras = getIntent().getExtras();
	  if(extras != null){
		  calledNumber = extras.getString("called_num");
		  calledNumber = calledNumber.replaceAll("-", "");
		  calledName = extras.getString("called_name");
		  localName = extras.getString("local_name");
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
	  GradientDrawable background = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[] { Color.GRAY, Color.BLACK });
      background.setDither(true);
      getWindow().setBackgroundDrawable(background);
      getWindow().setFormat(PixelFormat.RGBA_8888);
      getWindow().addFlags(WindowManager.LayoutParams.FLAG_DITHER);
  }
  
  private void sendCallRequest(){
	  String accountId = PrefsStore.getPrefString(activityContext, "PREFS_ID_OF_KC");
	  String pwd = PrefsStore.getPrefString(activityContext, "PREFS_PASSWORD_OF_KC");
	  statusText.setText(R.string.callrequest);
	  String md5_pwd = Md5Utils.md5(pwd);
	  
	  String sign = Md5Utils.md5(accountId + "SIGN_SALT_PLACEHOLDER");
	  
	  Bundle bundle = new Bundle();
	  bundle.putString("action", "com.kc.logic.call");
	  bundle.putString("kcid", accountId);
	  bundle.putString("pwd", md5_pwd);
	  bundle.putString("called_number", calledNumber);
	  bundle.putString("sign", sign);
	  this.startCallService(bundle);
  }
 
  private void  startCallService(Bundle bundle){
	  this.unregisterBroadcast();
	  
	  IntentFilter filter = new IntentFilter();
	  filter.addAction("com.kc.logic.call");
	  this.receiver = new KcBaseLibActivity.KcBroadcastReceiver();
	  this.registerReceiver(this.receiver, filter);
	  Intent intent = new Intent(activityContext, CoreService.class);
	  intent.putExtras(bundle);
	  startService(intent);
  }
  
  @Override
  protected void onBroadcastReceived(Context ctx, Intent intent)
  {
    super.onBroadcastReceived(ctx, intent);
    String msg = intent.getStringExtra("msg");
    
    Message message = handler.obtainMessage();
    Bundle data = new Bundle();
    String str_tip = null;
    String phoneNumber = PrefsStore.getPrefString(activityContext, "PREFS_PHONE_NUMBER");
    try
    {
      JSONObject json = new JSONObject(msg);
      String result = json.getString("result");
      if (result.equals("0")){
    	  enableAutoAnswer();

          CallLogItem callLogItem = new CallLogItem();
          callLogItem.callName = this.calledName;
          callLogItem.callNumber = this.calledNumber;
          callLogItem.callTimestamp = System.currentTimeMillis();
          callLogItem.callTimeLength = "2";
          callLogItem.callType = "2";
          callLogItem.directCall = 1;
          CoreService.addCallLog(activityContext, callLogItem);
          
          String tip = getString(R.string.callrequestok);
          if (phoneNumber != null && phoneNumber.length() > 0 ) {
          		str_tip = String.format(tip, phoneNumber);
          } else {
          		str_tip = String.format(tip, "");
          }
          message.what = 1;
      }else{
    	  str_tip = json.getString("reason");
          message.what = 2;
      }
    }catch (Exception e){
    	str_tip = "服务器错误!";
        message.what = 2;
    }
    data.putString("result", str_tip);
    message.setData(data);
    handler.sendMessageDelayed(message, 200L);
    
  }
  
  public void enableAutoAnswer(){
	  boolean flag = PrefsStore.getPrefBoolean(activityContext, "ifOpenAutoAnswer",false);
	  if(flag){
		  telephonyManager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
	      telephonyManager.listen(this.callStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	      autoAnswerEnabled = true;  
	  };
	  handler.sendEmptyMessageDelayed(0, 15000L);
  }
  
  // Fakes headset button presses and a headset plug cycle to pick up the call.
  void simulateHeadsetEvents(Context context){
	  try{
		  Intent hookDown = new Intent("android.intent.action.MEDIA_BUTTON");
	      hookDown.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
	      context.sendOrderedBroadcast(hookDown, "android.permission.CALL_PRIVILEGED");
	      Intent hookUp = new Intent("android.intent.action.MEDIA_BUTTON");
	      hookUp.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
	      context.sendOrderedBroadcast(hookUp, "android.permission.CALL_PRIVILEGED");
	      Intent hookDownAgain = new Intent("android.intent.action.MEDIA_BUTTON");
	      hookDownAgain.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK));
	      context.sendOrderedBroadcast(hookDownAgain, "android.permission.CALL_PRIVILEGED");
	      Intent hookUpAgain = new Intent("android.intent.action.MEDIA_BUTTON");
	      hookUpAgain.putExtra("android.intent.extra.KEY_EVENT", new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK));
	      context.sendOrderedBroadcast(hookUpAgain, "android.permission.CALL_PRIVILEGED");
	      Intent plugIn = new Intent("android.intent.action.HEADSET_PLUG");
	      plugIn.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	      plugIn.putExtra("state", 1);
	      plugIn.putExtra("microphone", 1);
	      plugIn.putExtra("name", "Headset");
	      context.sendOrderedBroadcast(plugIn, "android.permission.CALL_PRIVILEGED");
	      Intent plugOut = new Intent("android.intent.action.HEADSET_PLUG");
	      plugOut.addFlags(Intent.FLAG_RECEIVER_REGISTERED_ONLY);
	      plugOut.putExtra("state", 0);
	      plugOut.putExtra("microphone", 1);
	      plugOut.putExtra("name", "Headset");
	      context.sendOrderedBroadcast(plugOut, "android.permission.CALL_PRIVILEGED");
	   }catch (Exception e){
	     e.printStackTrace();	   
	   }
  }
  
  @Override
  protected void onMessage(Message message){
	  super.onMessage(message);
	  
	  switch(message.what){
	  case 1:
		  String result = message.getData().getString("result");
          statusText.setText(result);
          warmPromptText.setVisibility(View.VISIBLE);
		  break;
	  case 2:
		  result = message.getData().getString("result");
          statusText.setText(result);
          handler.sendEmptyMessageDelayed(0, 3000L);
		  break;
	  case 100:
		  String localName = message.getData().getString("local");
		  callingLocalText.setText(localName);
		  break;
	  case 0:
	      if (telephonyManager != null && callStateListener != null) {
	    	  telephonyManager.listen(callStateListener, PhoneStateListener.LISTEN_NONE);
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
  public boolean onKeyDown(int keyCode, KeyEvent event){
	  boolean flag = true;
	  if (event.getKeyCode() == KeyEvent.KEYCODE_BACK){
		  closeScreen();
	  }else{
		  flag = super.onKeyDown(keyCode, event);
	  }
	  return flag;
  }


  
  
}
