/*
 * Places a phone call to the number passed in the start intent. When hands-free is requested, it
 * registers a phone-state receiver that switches on the speakerphone at full call volume and stops
 * the service once the call goes off-hook. onStartCommand creates that receiver at most once, and
 * onDestroy unregisters it. A nested thread class runs watchCallState, which reads radio log lines
 * to follow a call through the dialing, alerting and active states.
 */
package com.zalteza.android.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.Uri;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class PhoneListenerService extends Service {
    public String phoneNumber = "";
    /**
     * Static flag shared across instances; watchCallState clears it when it sees an active call
     * after a ring was detected.
     */
    public static boolean callActive = false;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        if (this.handsfreeReceiver != null) {
            unregisterReceiver(this.handsfreeReceiver);
        }
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        this.phoneNumber = intent.getStringExtra("phoneNUM");
        intent.getBooleanExtra("isRepeat", false);
        boolean isHandsfree = intent.getBooleanExtra("isHandsfree", false);
        // The null check keeps a repeated start from registering a second receiver; the filter
        // lists only the PHONE_STATE action.
        if (isHandsfree && this.handsfreeReceiver == null) {
            this.handsfreeReceiver = new CallStateReceiver();
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("android.intent.action.PHONE_STATE");
            registerReceiver(this.handsfreeReceiver, intentFilter);
        }
        dialNumber(this.phoneNumber);
        // Not sticky, so a killed service is not recreated with a null intent.
        return START_NOT_STICKY;
    }

    private void dialNumber(String phoneNumber) {
        Intent intent = new Intent("android.intent.action.CALL", Uri.parse("tel:" + phoneNumber));
        // FLAG_ACTIVITY_NEW_TASK is required when starting an activity from a
        // service context.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // Starting ACTION_CALL needs the CALL_PHONE permission, otherwise the platform throws a
        // SecurityException.
        startActivity(intent);
    }

    /**
     * The audio mode is always set to MODE_IN_CALL. The speaker is turned on at maximum voice-call
     * volume when hands-free is wanted and it is off. It is turned off, with the volume read on
     * entry reapplied, when it is on and hands-free is not wanted. In every other case only the
     * mode changes.
     */
    void setSpeakerMode(boolean isHandFree) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        int streamVolume = audioManager.getStreamVolume(AudioManager.STREAM_VOICE_CALL);
        audioManager.setMode(AudioManager.MODE_IN_CALL);
        if (audioManager.isSpeakerphoneOn() || !isHandFree) {
            if (audioManager.isSpeakerphoneOn() && !isHandFree) {
                audioManager.setSpeakerphoneOn(false);
                audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, streamVolume, 0);
                return;
            }
            return;
        }
        audioManager.setSpeakerphoneOn(true);
        audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL), 0);
    }

    /**
     * Reads radio log lines until the stream ends, five minutes (300000 ms) pass, or a call that
     * was off-hook at the start becomes idle. The time limit is checked only when a line arrives.
     * A DIALING entry records ringTime, and an ALERTING entry between 1.5 and 20 seconds later
     * sets hasRang: alerting 3000 ms after dialing counts, 800 ms does not. An ACTIVE entry after
     * that clears callActive and stops.
     */
    private void watchCallState() {
        boolean hasRang = false;
        boolean hasDial = false;
        TelephonyManager telManager = (TelephonyManager) getSystemService("phone");
        int callState = telManager.getCallState();
        try {
            Process process = Runtime.getRuntime().exec("logcat -v time -b radio");
            InputStream stdout = process.getInputStream();
            BufferedReader reader = new BufferedReader(new InputStreamReader(stdout));
            String line = null;
            long ringTime = 0;
            long beginTime = System.currentTimeMillis();
            while (true) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }
                if (!(callState == TelephonyManager.CALL_STATE_OFFHOOK && telManager.getCallState() == TelephonyManager.CALL_STATE_IDLE)) {
                    if (System.currentTimeMillis() - beginTime > 300000) {
                        break;
                    } else if (line.contains("GET_CURRENT_CALLS") && line.contains("DIALING")) {
                        // Once an ALERTING line has set hasDial, later DIALING lines no longer
                        // move ringTime unless it is still zero.
                        if (!hasDial || ringTime == 0) {
                            ringTime = System.currentTimeMillis();
                            hasDial = false;
                        }
                    } else if (line.contains("GET_CURRENT_CALLS") && line.contains("ALERTING") && !hasRang) {
                        // If no DIALING line was seen, ringTime is 0, so the delay is far above
                        // 20000 and hasRang stays false.
                        long delayTime = System.currentTimeMillis() - ringTime;
                        hasDial = true;
                        if (delayTime > 1500 && delayTime < 20000) {
                            hasRang = true;
                        }
                    } else if (line.contains("GET_CURRENT_CALLS") && line.contains("ACTIVE") && hasRang) {
                        callActive = false;
                        break;
                    }
                } else if (callActive) {
                    break;
                } else {
                    break;
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private CallStateReceiver handsfreeReceiver = null;

    class CallLogMonitorThread extends Thread {
        @Override
        public void run() {
            PhoneListenerService.this.watchCallState();
        }
    }

    class CallStateReceiver extends BroadcastReceiver {
        CallStateReceiver() {
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if ("android.intent.action.NEW_OUTGOING_CALL".equals(intent.getAction())) {
                ((TelephonyManager) context.getSystemService("phone")).getCallState();
                return;
            }
            switch (((TelephonyManager) context.getSystemService("phone")).getCallState()) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.i("phone", "TelephonyManager.CALL_STATE_IDLE: " + TelephonyManager.CALL_STATE_IDLE);
                    return;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.i("phone", "TelephonyManager.CALL_STATE_RINGING: " + TelephonyManager.CALL_STATE_RINGING);
                    return;
                // Off-hook means the call is dialing or connected: the speaker is forced on and
                // the service stops, which in onDestroy unregisters this receiver.
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    PhoneListenerService.this.setSpeakerMode(true);
                    Log.i("phone", "TelephonyManager.CALL_STATE_OFFHOOK: " + TelephonyManager.CALL_STATE_OFFHOOK);
                    PhoneListenerService.this.stopSelf();
                    return;
                default:
                    return;
            }
        }
    }
}
