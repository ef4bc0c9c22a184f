/*
 * Empty SdkAdapter subclass that SdkAdapter.create returns when sdkVersion exceeds 6.
 */
package com.zalteza.android.base;

public class ModernSdkAdapter extends SdkAdapter {
}
