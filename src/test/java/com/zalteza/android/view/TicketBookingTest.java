package com.zalteza.android.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;
import android.widget.Spinner;

import com.qwt.sqdh.hc.R;
import com.zalteza.android.AppHost;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The ticket hotline: the chosen hotline is dialled, and hands-free turns the speaker on once connected. */
@RunWith(RobolectricTestRunner.class)
public class TicketBookingTest {
	@Rule
	public final AppHost host = new AppHost();

	@Test
	public void hotlineIsDialledHandsFree() {
		host.loggedIn("13800138000", "123456", 2000);
		TicketBookingActivity screen = (TicketBookingActivity) host.openFromMoreTab(R.id.ticketBooking_layout);
		Spinner hotlines = screen.findViewById(R.id.phoneSpinner);
		assertEquals(3, hotlines.getCount());
		hotlines.setSelection(1);
		((CheckBox) screen.findViewById(R.id.Handsfree)).setChecked(true);
		screen.findViewById(R.id.bookTicketButton).performClick();
		host.pump(300);
		Intent call = host.external.get(host.external.size() - 1);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:95105105", call.getDataString());

		AudioManager audio = (AudioManager) host.app.getSystemService(Context.AUDIO_SERVICE);
		assertFalse(audio.isSpeakerphoneOn());
		TelephonyManager phone = (TelephonyManager) host.app.getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK);
		host.app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
		host.pump(300);
		assertTrue(audio.isSpeakerphoneOn());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL),
				audio.getStreamVolume(AudioManager.STREAM_VOICE_CALL));
	}
}
