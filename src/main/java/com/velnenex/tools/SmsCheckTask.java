/*
 * Reads the newest row of the SMS inbox and passes its sender and body to
 * SMSBroadcastTool.checkMessages with code 11, reusing the observer's context and handler. Any
 * failure is logged and the cursor is always closed.
 */
package com.velnenex.tools;

import android.database.Cursor;
import android.net.Uri;

/**
 * Run by SmsObserver on a change of the SMS store: reads the newest inbox SMS and hands it to the
 * same parsing and login that SMSBroadcastTool applies to an arriving SMS. On success the
 * credentials are stored, succeed_register is broadcast and message 11 goes to the observer's
 * handler.
 */
class SmsCheckTask implements Runnable {

	final SmsObserver observer;

	SmsCheckTask(SmsObserver observer) {
		this.observer = observer;
	}

	public void run() {
		Cursor cursor = null;
		try {
			cursor = observer.context.getContentResolver().query(
					Uri.parse("content://sms/inbox"),
					new String[] { "address", "body" }, null, null, "date desc");
			// A null cursor or an empty inbox ends the run quietly.
			if (cursor == null || !cursor.moveToFirst()) {
				return;
			}
			String address = cursor.getString(cursor.getColumnIndex("address"));
			String body = cursor.getString(cursor.getColumnIndex("body"));
			// A null address becomes "" and the body is passed as it is. Code 11 marks the inbox
			// path apart from code 12 for arriving SMS.
			new SMSBroadcastTool(observer.handler).checkMessages(observer.context,
					new String[] { address == null ? "" : address }, new String[] { body }, 11);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The close sits in finally, so the cursor is released after an early return or an
			// exception too.
			if (cursor != null) {
				cursor.close();
			}
		}
	}
}
