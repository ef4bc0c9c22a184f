/*
 * Keeps one Toast built at construction and updates its text and duration on each show call.
 */
package com.zalteza.android.base;

import android.content.Context;
import android.widget.Toast;

/**
 * toast帮助类，用于避免每出一个toast就要实例化一个新Toast的问题
 * 
 */
public class ToastHelper {
    final Context context;
	private Toast toast;

	public ToastHelper(Context context) {
		this.context = context;
		// Toast.makeText needs a thread with a Looper, so the constructor is normally run on the
		// main thread.
		this.toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
	}

    public void show(CharSequence text, int duration) {
        // duration takes Toast.LENGTH_SHORT or Toast.LENGTH_LONG.
        toast.setDuration(duration);
        toast.setText(text);
        toast.show();
    }
}
