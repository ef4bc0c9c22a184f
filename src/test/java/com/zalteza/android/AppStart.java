/*
 * Smoke run that prints what a new user sees. It opens the splash screen, pumps five one-second
 * steps, and prints each screen dump only when it differs from the last. It then reports how many
 * requests the server answered and calls stop itself, because no rule does.
 */
package com.zalteza.android;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app as a new user would: the stand-in server runs, the launcher opens the splash
 * screen, and each screen the app reaches is printed with its visible texts.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {
	@Test
	public void start() {
		AppHost host = new AppHost();
		System.out.println("stand-in server at " + host.server.baseUrl());
		host.open(SplashActivity.class);
		String last = null;
		for (int second = 0; second < 5; second++) {
			host.pump(1000);
			String screen = host.screen();
			if (!screen.equals(last)) {
				System.out.print(screen);
				last = screen;
			}
		}
		System.out.println("requests answered: " + host.server.requests().size());
		host.stop();
	}
}
