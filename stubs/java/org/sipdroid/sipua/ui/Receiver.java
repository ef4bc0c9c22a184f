/*
 * Stand-in for the SIP (VoIP) engine (outside code no registry serves). It places no real call:
 * it keeps the calls it was asked to place.
 */
package org.sipdroid.sipua.ui;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Receiver {
	private static Receiver engine;

	public final List<String> calls = new ArrayList<String>();

	public static synchronized Receiver engine(Context context) {
		if (engine == null) {
			engine = new Receiver();
		}
		return engine;
	}

	/** Starts the engine (registers with the SIP server). */
	public void startEngine() {
	}

	/** Places a call; false when there is no number to call. */
	public boolean call(String number, boolean force) {
		if (number == null || number.trim().length() == 0) {
			return false;
		}
		calls.add(number.trim());
		return true;
	}
}
