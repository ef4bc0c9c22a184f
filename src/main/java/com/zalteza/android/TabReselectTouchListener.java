/*
 * Detects a touch released on the tab that is already selected and forwards it to the current tab
 * activity when that activity implements TabReselectListener. Such a touch is consumed either way,
 * while any other touch returns false so normal tab handling continues.
 */
package com.zalteza.android;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.zalteza.android.view.TabReselectListener;

class TabReselectTouchListener implements View.OnTouchListener{
	
	final NetPhoneMainTab tab;
	
	TabReselectTouchListener(NetPhoneMainTab tab){
		this.tab = tab;
	}


	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean consumed = false;
		
		if (event.getAction() == MotionEvent.ACTION_UP && v.equals(tab.getTabHost().getCurrentTabView())) {
			Context context = tab.getCurrentActivity();
			if (context instanceof TabReselectListener)
				((TabReselectListener) context).onTabReselect(v);
			consumed = true;
		}
		
		return consumed;
	}

}
