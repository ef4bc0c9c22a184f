package com.zalteza.android.data;

import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;

import java.util.Comparator;

class CallLogDateComparator
  implements Comparator
{
  @Override
  public int compare(Object o1, Object o2)
  {
    return compareGroups((CallLogGroup)o1, (CallLogGroup)o2);
  }
  
  // Orders groups by the timestamp of their first item, newest first.
  public int compareGroups(CallLogGroup group1, CallLogGroup group2)
  {
    if (((CallLogItem)group1.getItems().get(0)).callTimestamp < ((CallLogItem)group2.getItems().get(0)).callTimestamp) {
      return 1;
    }
    if (((CallLogItem)group1.getItems().get(0)).callTimestamp > ((CallLogItem)group2.getItems().get(0)).callTimestamp) {
      return -1;
    }
    return 0;
  }
}
