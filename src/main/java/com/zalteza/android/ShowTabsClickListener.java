/*
 * Restores the tab bar: makes the first four tab views visible, hides the tab's call layout and
 * selects tab index 1. It relies on the widget holding at least four tabs.
 */
package com.zalteza.android;

import android.view.View;

class ShowTabsClickListener implements View.OnClickListener{
	
	final NetPhoneMainTab tab;
	
	ShowTabsClickListener(NetPhoneMainTab tab){
		this.tab = tab;
	}
	

	@Override
	public void onClick(View v) {
		tab.tabWidget.getChildTabViewAt(0).setVisibility(View.VISIBLE);
		tab.tabWidget.getChildTabViewAt(1).setVisibility(View.VISIBLE);
		tab.tabWidget.getChildTabViewAt(2).setVisibility(View.VISIBLE);
		tab.tabWidget.getChildTabViewAt(3).setVisibility(View.VISIBLE);
		
		tab.callLayout.setVisibility(View.GONE);
		tab.tabHost.setCurrentTab(1);	
	}

	
}
