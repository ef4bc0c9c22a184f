/*
 * Sets up process-wide state at start-up: it initialises DeviceInfo with the application and
 * installs a crash handler that logs every uncaught exception, then passes it on to the handler
 * that was installed before.
 */
package com.zalteza.android;

import android.app.Application;

import com.zalteza.android.base.Logger;
import com.velnenex.device.DeviceInfo;

public class CustomApplication extends Application {

	@Override
	public void onCreate() {
		super.onCreate();
		DeviceInfo.init(this);
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler());
	}
	
	class CrashHandler implements Thread.UncaughtExceptionHandler {
		
		private final Thread.UncaughtExceptionHandler defaultHandler;
		
		public CrashHandler() {
			// The previous handler is captured here, before onCreate replaces it, so chaining
			// keeps the platform's usual crash handling.
			defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		}

		@Override
		public void uncaughtException(Thread thread, Throwable tr) {
			Logger.errorWithThrowable("Crash", "程序异常退出!", tr);
			if (defaultHandler != null) {
				defaultHandler.uncaughtException(thread, tr);
			}	
		}
	}
}
