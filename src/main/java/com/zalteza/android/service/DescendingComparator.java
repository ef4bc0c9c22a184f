package com.zalteza.android.service;

import com.zalteza.android.base.CallLogItem;

import java.util.Comparator;

/**
 * Raw Comparator, so every element must be a CallLogItem or compare throws ClassCastException.
 */
class DescendingComparator implements Comparator {
	
	@Override
	public int compare(Object left, Object right) {
		return compareByCallTime((CallLogItem)left, (CallLogItem)right);
	}
	
	public int compareByCallTime(CallLogItem left, CallLogItem right) {
		int result = 0;
		//按通话时间降序排列：左边较大时返回-1
		if (left.callTimestamp > right.callTimestamp)
			result = -1;
		else if (left.callTimestamp < right.callTimestamp)
			result = 1;
		else
			result = 0;
		return result;
	}
}
