package com.zalteza.android.service;

import android.content.Context;

/**
 * Loads the call log only when both in-memory lists are empty; the location lookup starts either way.
 */
class StartupThread extends Thread {
	
	private final Context context;
	final CoreService service;
	
	StartupThread(CoreService service, Context context) {
		this.service = service;
		this.context = context;
	}
	
	@Override
	public void run() {

		if (CoreService.callLogGroups.size() == 0
				&& CoreService.cachedList.size() == 0) {
			
			service.loadCustomCallLog(context);
		}
		
		service.startLocationLookup(context);
	}
}
