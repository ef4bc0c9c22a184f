/*
 * Holds a single process-wide instance that reads the SIM's own number through DeviceInfoUtils and
 * keeps it after the first non-empty read.
 */
package com.velnenex.business;

import android.content.Context;

import com.velnenex.tools.DeviceInfoUtils;

/**
 * Knows the phone's own number, as the SIM reports it.
 */
public class SMSCenter {

	private static SMSCenter instance;

	private final Context context;
	private String phoneNumber = "";

	private SMSCenter(Context context) {
		this.context = context;
	}

	public static synchronized SMSCenter getInstance(Context context) {
		if (instance == null) {
			// The application context is kept, so the singleton never holds on to an activity.
			instance = new SMSCenter(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Returns the phone's own number ("" when the SIM gives none), read once and then cached.
	 */
	public String fetchPhoneNumber() {
		// An empty cache means the number is read again on each call until a non-empty value is
		// obtained.
		if (phoneNumber.length() == 0) {
			try {
				String number = DeviceInfoUtils.getPhoneNumber(context);
				// A null number is stored as "", so callers never receive null.
				phoneNumber = number == null ? "" : number;
			} catch (SecurityException e) {
				// no permission to read the number: stays unknown
			}
		}
		return phoneNumber;
	}
}
