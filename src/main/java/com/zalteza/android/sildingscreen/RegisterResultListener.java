/*
 * Callback for a registration attempt's integer result code; both implementers here treat 0 as
 * success.
 */
package com.zalteza.android.sildingscreen;

public interface RegisterResultListener {
    void onRegisterResult(int resultCode);
}
