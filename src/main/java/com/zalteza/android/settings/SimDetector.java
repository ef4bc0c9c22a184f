/*
 * Reads the SIM operator code and maps its two-digit MNC to a carrier when the MCC is 460.
 * Anything else gives UNKNOWN.
 */
package com.zalteza.android.settings;

import android.content.Context;
import android.telephony.TelephonyManager;

/**
 * Tells the carrier of the SIM from its operator code (MCC 460 and the MNC).
 */
public class SimDetector {
    public static CarrierType detectCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        // A missing service, a null code, a code outside 460 or a code shorter than five
        // characters gives UNKNOWN.
        if (operator == null || !operator.startsWith("460") || operator.length() < 5) {
            return CarrierType.UNKNOWN;
        }
        // Only the two digits after the MCC are used; "46001" gives "01", which is CUTC.
        String mnc = operator.substring(3, 5);
        if (mnc.equals("00") || mnc.equals("02") || mnc.equals("07") || mnc.equals("08")) {
            return CarrierType.CMCC;
        }
        if (mnc.equals("01") || mnc.equals("06") || mnc.equals("09")) {
            return CarrierType.CUTC;
        }
        if (mnc.equals("03") || mnc.equals("05") || mnc.equals("11")) {
            return CarrierType.CT;
        }
        return CarrierType.UNKNOWN;
    }
}
