package com.zalteza.android.service;

import android.content.Context;
import android.os.Build;

import com.zalteza.android.base.PrefsStore;

/**
 * Imports the system call log off the main thread, records it as loaded, then starts the location lookup.
 */
class SysCallLogThread extends Thread {

	private final Context context;
	final CoreService service;
	
	SysCallLogThread(CoreService service, Context context){
		this.service = service;
		this.context = context;
	}
	
	//执行跟踪系统通话记录的功能
	@Override
	public void run() {
		String model = Build.MODEL;
		
		service.importSystemCallLog(context);				
		// 魅族机型只有在确实读到通话记录后才标记为已加载
		if (model.startsWith("meizu") || model.startsWith("M9") || model.startsWith("MX")) {
			if (CoreService.callLogGroups.size() > 0) {
				PrefsStore.putPrefBoolean(context, "LoadedSysCallLog", true);
			}
		} else {
			PrefsStore.putPrefBoolean(context, "LoadedSysCallLog", true);
		}
		// Runs only after the import and flag update in this same thread have finished.
		service.startLocationLookup(context);
	}
}
