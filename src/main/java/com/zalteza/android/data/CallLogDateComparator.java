package com.zalteza.android.data;

import com.zalteza.android.base.CallLogGroup;
import com.zalteza.android.base.CallLogItem;

import java.util.Comparator;

class CallLogDateComparator
  implements Comparator
{
  @Override
  public int compare(Object paramObject1, Object paramObject2)
  {
    return compareGroups((CallLogGroup)paramObject1, (CallLogGroup)paramObject2);
  }
  
  // Orders groups by the timestamp of their first item, newest first.
  public int compareGroups(CallLogGroup paramCallLogGroup1, CallLogGroup paramCallLogGroup2)
  {
    if (((CallLogItem)paramCallLogGroup1.getItems().get(0)).callTimestamp < ((CallLogItem)paramCallLogGroup2.getItems().get(0)).callTimestamp) {
      return 1;
    }
    if (((CallLogItem)paramCallLogGroup1.getItems().get(0)).callTimestamp > ((CallLogItem)paramCallLogGroup2.getItems().get(0)).callTimestamp) {
      return -1;
    }
    return 0;
  }
}
