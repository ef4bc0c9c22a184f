/*
 * Holds a labelled list of call log entries and returns its first entry, or null when the list is
 * empty.
 */
package com.zalteza.android.base;

import java.util.ArrayList;

/**
 * 通话记录分组聚合类
 * 
 */
public class CallLogGroup {
  /**
   * Raw list; firstItem casts element zero to CallLogItem, so only CallLogItem objects belong
   * here.
   */
  private ArrayList items = new ArrayList();
  private String label;

  public CallLogItem firstItem() {
    return (items.size() > 0 ? (CallLogItem) items.get(0) : null);
  }

  public ArrayList getItems() {
    return items;
  }

  public String getLabel() {
    return label;
  }

  public void setLabel(String label) {
    this.label = label;
  }
}
