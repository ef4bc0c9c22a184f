/*
 * Shared helpers for the dial, call log and contacts tests. One launches the signed-in app and
 * waits for its contact load, one presses keypad buttons for a string, and one flattens each
 * visible list row into a single line of text.
 */
package com.zalteza.android.view;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;
import com.zalteza.android.NetPhoneMainTab;
import com.zalteza.android.service.CoreService;

import org.robolectric.util.ReflectionHelpers;

/** What the calling and contacts tests share: a signed-in phone on its main tab, and the keypad. */
public class DialKit {
	/**
	 * Indexed by digit, so KEYS[3] is the button for 3.
	 */
	private static final int[] KEYS = { R.id.DigitZeroButton, R.id.DigitOneButton, R.id.DigitTwoButton,
			R.id.DigitThreeButton, R.id.DigitFourButton, R.id.DigitFiveButton, R.id.DigitSixButton,
			R.id.DigitSevenButton, R.id.DigitEightButton, R.id.DigitNineButton };

	/** Launches the app for a signed-in user and waits until the phone's contacts are loaded. */
	public static NetPhoneMainTab mainTab(AppHost host, int contacts) {
		NetPhoneMainTab tab = (NetPhoneMainTab) host.launch();
		// Waits until CoreService holds exactly the expected number of contacts and its private
		// isSyncing flag, read by reflection, is false. This keeps a count reached mid-sync from
		// being taken as finished.
		host.await(() -> CoreService.loadedContacts.size() == contacts
				&& !(Boolean) ReflectionHelpers.getStaticField(CoreService.class, "isSyncing"), 5000);
		host.pump(500);
		return tab;
	}

	/** Presses the dial pad's keys for the given text (digits, '*' and '#'). */
	public static void type(AppHost host, Activity dial, String keys) {
		for (char c : keys.toCharArray()) {
			// Only digits, '*' and '#' are mapped here.
			int id = c == '*' ? R.id.DigitFlagButton : c == '#' ? R.id.DigitJingButton : KEYS[c - '0'];
			dial.findViewById(id).performClick();
		}
		// One pump after the whole string lets the screen apply all the presses before the caller
		// checks it.
		host.pump(300);
	}

	/** The visible texts of each row of a list, one string per row. */
	public static String[] rows(ListView list) {
		String[] rows = new String[list.getChildCount()];
		for (int i = 0; i < rows.length; i++) {
			StringBuilder sb = new StringBuilder();
			texts(list.getChildAt(i), sb);
			// The trailing space after the last text is trimmed, so a row reads like "name pinyin
			// number area".
			rows[i] = sb.toString().trim();
		}
		return rows;
	}

	private static void texts(View view, StringBuilder sb) {
		// A view that is not visible skips its whole subtree, so texts inside it never appear.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add nothing, which keeps exactly one space between texts.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			sb.append(((TextView) view).getText().toString().trim()).append(' ');
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts(((ViewGroup) view).getChildAt(i), sb);
			}
		}
	}
}
