/*
 * Stand-in for the phone's hidden telephony binder interface. Android 35 no longer lets an app
 * answer a call through it, so answerRingingCall fails and callers fall back to their own way.
 */
package com.remote.telephony.binder;

import android.os.IBinder;

public interface TelephonyBinder {
	void answerRingingCall();

	abstract class Stub implements TelephonyBinder {
		public static TelephonyBinder asInterface(IBinder binder) {
			return new TelephonyBinder() {
				public void answerRingingCall() {
					throw new UnsupportedOperationException("answerRingingCall is not offered by " + binder);
				}
			};
		}
	}
}
