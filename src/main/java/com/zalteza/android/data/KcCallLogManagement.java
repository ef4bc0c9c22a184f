package com.zalteza.android.data;

import com.zalteza.android.base.SdkAdapter;
import com.zalteza.android.service.CoreService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class KcCallLogManagement extends KcbaseContentActivity {
	
	public static SdkAdapter store;
	static {
		store = SdkAdapter.create();
	}
	
	// Rebuilds the cached list with the newest call groups first.
	public static void sortByDate() {
		List list = new ArrayList();
		list.addAll(CoreService.callLogGroups);
		Collections.sort(list, new CallLogDateComparator());
		CoreService.cachedList.clear();
		CoreService.cachedList.addAll(list);
	}

}
