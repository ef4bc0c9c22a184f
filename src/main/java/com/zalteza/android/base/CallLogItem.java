/*
 * Serializable record of one call log entry, with public fields for name, number, timestamp,
 * duration text, type and a direct-call flag.
 */
package com.zalteza.android.base;

import java.io.Serializable;

/**
 * 通话记录实体
 * 
 */
public class CallLogItem implements Serializable {
  public String local = "";

  public String callName = "";
  
  public String callNumber = "";
  
  /**
   * Defaults to -999 until a caller assigns a timestamp.
   */
  public long callTimestamp = -999;
  
  public String callTimeLength = "";
  
  public String callType = "";

  public int directCall = 1;
  
  /**
   * Reassigns the same defaults the field initializers already set, so both places must change
   * together.
   */
  public CallLogItem() {
    this.callName = "";
    this.callNumber = "";
    this.callTimestamp = -999;
    this.callTimeLength = "";
    this.directCall = 1;
    this.local = "";
  }
  
  @Override
  public String toString() {
    // Some labels differ from the field names, such as ctype for callType and calltimestamp for
    // callTimestamp.
    return "KcCallLogItem [local=" + local + ", callName=" + callName
            + ", callNumber=" + callNumber + ", calltimestamp="
            + callTimestamp + ", calltimelength=" + callTimeLength
            + ", ctype=" + callType + ", directCall=" + directCall + "]";
  }

}
