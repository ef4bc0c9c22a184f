/*
 * Empty SdkAdapter subclass that SdkAdapter.create returns when sdkVersion is 6 or lower.
 */
package com.zalteza.android.base;

public class LegacySdkAdapter extends SdkAdapter {
}
