/*
 * Holds the data for one entry in the more menu: icon resource, title, intent action name and
 * optional extras, plus two gates checked when the entry is tapped.
 */
package com.zalteza.android.ui;

import android.os.Bundle;

public class MoreItem {

	int icon;
	String title;
	String action;
	Bundle extras;
	boolean needsNetwork;
	boolean needsLogin;

	/**
	 * The short form leaves both gates false, so the entry opens with no network or login check.
	 */
	public MoreItem(int iconRes, String titleText, String actionName, Bundle bundle) {
		super();
		needsNetwork = false;
		needsLogin = false;
		icon = iconRes;
		title = titleText;
		action = actionName;
		extras = bundle;
	}

	/**
	 * Delegates to the short form, then sets the two gates.
	 */
	public MoreItem(int iconRes, String titleText, String actionName, Bundle bundle, boolean networkRequired,
			boolean loginRequired) {
		this(iconRes, titleText, actionName, bundle);
		needsNetwork = networkRequired;
		needsLogin = loginRequired;
	}
}
