/*
 * Factory that picks ModernSdkAdapter when KcUtil.sdkVersion exceeds 6, and LegacySdkAdapter
 * otherwise.
 */
package com.zalteza.android.base;

import com.zalteza.android.KcUtil;

public abstract class SdkAdapter {
  public static SdkAdapter create() {
    return (KcUtil.sdkVersion > 6 ? new ModernSdkAdapter()
        : new LegacySdkAdapter()); 
  }
}
