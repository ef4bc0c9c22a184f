/*
 * Turns touches on the letter bar into letter selections. On a press or drag it hit-tests the
 * first count children of letterBar against the touch point, passes the first child hit to
 * onLetterSelected and consumes the event. On release it restores the bar's normal background and
 * does not consume the event.
 */
package com.zalteza.android;

import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.qwt.sqdh.hc.R;

class ListTouchListener implements View.OnTouchListener {
	final KcBaseListActivity activity;
	private final int count;

	ListTouchListener(KcBaseListActivity activity, int count) {
		this.activity = activity;
		this.count = count;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean dealBySelf = false;

		// Touch coordinates are relative to v, while child hit rects are in letterBar's
		// coordinates, so the two line up when v is letterBar.
		int x = (int) event.getX();
		int y = (int) event.getY();
		Rect rect = new Rect();
		v.getHitRect(rect);

		if (event.getAction() == MotionEvent.ACTION_MOVE) {
			for (int i = 0; i < count; ++i) {
				View view = ((ViewGroup) activity.letterBar).getChildAt(i);
				view.getHitRect(rect);
				if (rect.contains(x, y)) {
					activity.onLetterSelected(view);
					return true;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_DOWN) {
			for (int i = 0; i < count; ++i) {
				View view = ((ViewGroup) activity.letterBar).getChildAt(i);
				view.getHitRect(rect);
				if (rect.contains(x, y)) {
					activity.onLetterSelected(view);
					return true;
				}
			}
		} else if (event.getAction() == MotionEvent.ACTION_UP) {
			activity.letterBar.setBackgroundResource(R.drawable.contact_list_scroll_long_normal);
		}

		// Touches that miss every child return false and are left to other handlers.
		return dealBySelf;
	}
}
