/*
 * Wraps android.util.Log with a process-wide on/off switch and appends each entry to a file on
 * external storage. While the switch is on, every level goes to Logcat and to debug.log; while it
 * is off, only error-level calls are written, to error.log, and nothing reaches Logcat. The public
 * methods drop calls whose tag or message is null, then hand off to writeLog, which formats a
 * timestamped entry and passes it to appendToFile. Switching off through toggleEnabled deletes
 * debug.log.
 */
package com.zalteza.android.base;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 基于Android的Log封装
 * 
 */
public class Logger {
	/**
	 * Starts off, so until toggleEnabled is called only error-level entries are recorded.
	 */
	private static boolean debugEnabled = false;
	/**
	 * The leading separator lets the name be appended directly to the log directory path.
	 */
	private static final String debugLogPath = File.separator + "debug.log";
  private static final String errorLogPath = File.separator + "error.log";
	
	private static void writeLog(String tag, String msg, int type, Throwable tr) {
		if (debugEnabled) {
			StringBuffer buffer = new StringBuffer();
			// A type outside the five levels writes nothing to Logcat and gets no level marker,
			// but is still written to the file below.
			switch (type) {
				case Log.VERBOSE:
					Log.v(tag, msg, tr);
					buffer.append("(v)");
					break;
				case Log.DEBUG:
					Log.d(tag, msg, tr);
					buffer.append("(d)");
					break;
				case Log.INFO:
					Log.i(tag, msg, tr);
					buffer.append("(i)");
					break;
				case Log.WARN:
					Log.w(tag, msg, tr);
					buffer.append("(w)");
					break;
				case Log.ERROR:
					Log.e(tag, msg, tr);
					buffer.append("(e)");
					break;
			}

      // Each entry consists of level marker, timestamp, tag, and message on one line, followed by
      // the stack trace text.
      String logTag = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
			buffer.append(logTag + " ");
			buffer.append(tag + " ");
			buffer.append(msg + "\n");
			// For a null throwable, getStackTraceString returns an empty string, so the entry ends
			// with a blank line.
			buffer.append(Log.getStackTraceString(tr) + "\n");
			appendToFile(debugLogPath, buffer);
		} else if (type == Log.ERROR) {
      StringBuffer buffer = new StringBuffer();
      String logTag = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
      buffer.append(logTag + " ");
      buffer.append(tag + " ");
      buffer.append(msg + "\n");
      buffer.append(Log.getStackTraceString(tr) + "\n");
      appendToFile(errorLogPath, buffer);
    }
	}

	/** Appends the entry to the log file of that name under external storage plus AppConfig.logDir. */
	private static void appendToFile(String logPath, StringBuffer buffer) {
		try {
			// The directory is recreated on every write; the result of mkdirs is ignored, so a
			// failure shows up as the IOException from FileWriter.
			File dir = new File(Environment.getExternalStorageDirectory().getPath() + AppConfig.logDir);
			dir.mkdirs();
			// Opening in append mode keeps earlier entries in the file.
			FileWriter writer = new FileWriter(dir.getPath() + logPath, true);
			writer.write(buffer.toString());
			writer.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static void verbose(String tag, String msg) {
		if ((tag != null) && (msg != null)) {
			writeLog(tag, msg, Log.VERBOSE, null);			
		}
	}

	public static void debug(String tag, String msg) {
		if ((tag != null) && (msg != null)) {
			writeLog(tag, msg, Log.DEBUG, null);			
		}
	}

	public static void info(String tag, String msg) {
		if ((tag != null) && (msg != null)) {
			writeLog(tag, msg, Log.INFO, null);
		}
	}

	/**
	 * Error level is still written, to error.log, while debugging is off.
	 */
	public static void error(String tag, String msg) {
		if ((tag != null) && (msg != null)) {
			writeLog(tag, msg, Log.ERROR, null);			
		}
	}

	/**
	 * This is the only entry point that passes a throwable; the others pass null.
	 */
	public static void errorWithThrowable(String tag, String msg, Throwable tr) {
		if ((tag != null) && (msg != null)) {
			writeLog(tag, msg, Log.ERROR, tr);			
		}
	}

	public static boolean isEnabled() {
		return debugEnabled;
	}

	/**
	 * Flips the switch and returns its new state.
	 */
	public static boolean toggleEnabled() {
		debugEnabled = !debugEnabled;
		// 保证关闭debug时记录的日志被清理
		if (!debugEnabled) {
			// Builds the path the same way appendToFile does, so the two must stay in step for the
			// delete to hit the right file.
			String dataPath = Environment.getExternalStorageDirectory().getPath()
					+ AppConfig.logDir + debugLogPath;
			File file = new File(dataPath);
			if (file.exists()) {
				file.delete();
			} 
		}
		
		return debugEnabled;
	}
}
