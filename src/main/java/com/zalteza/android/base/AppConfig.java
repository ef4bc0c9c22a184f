/*
 * Mutable static fields that serve as process-wide settings and shared state. Some are filled at
 * startup from assets and the package info, and others are changed by screens and the service.
 * Nothing synchronizes them, so readers see whatever value was last written.
 */
package com.zalteza.android.base;

import java.util.ArrayList;
import java.util.List;

import org.contacts.model.CallRecord;

/**
 * Built-in settings and the app-wide state that screens and the service share.
 */
public class AppConfig {
	/** Built-in server address; pref UriPrefix overrides it. */
	public static String serverUrl = "http://api.service.example";
	/** Invite code from assets/config.properties (inviete). */
	public static String appId = "";
	/** versionName of the package. */
	public static String appVersion = "";
	/** Pay partner from assets/config.properties (partner). */
	public static String payChannel = "";
	/** needshownotice from assets/config.properties. */
	public static String confirmFlag = "";
	/** Status text from the server after a registration or login, shown once. */
	public static String currentStatus = "";
	/** A number handed to the dial pad to show on start. */
	public static String extraInfo = "";
	/** Whether failed requests may switch to an address from the address server. */
	public static boolean detectionServerEnabled = true;
	/** Push: the receiver forwards only while active, the service asks only when hasPush. */
	public static boolean active = true;
	/**
	 * Checked by the service before asking for push.
	 */
	public static boolean hasPush = true;
	/** Hours between two push requests, until the server says otherwise. */
	public static int nextUpdateHours = 6;
	/** Key tones on the dial pad. */
	public static boolean disabledFlag = true;
	/** Set before the rebind broadcast, so that the settings screen closes on it. */
	public static boolean closeSettingView = false;

	/** SharedPreferences files that hold the offers text and the pay info text. */
	public static String favourableInfoKey = "favourable_info";
	/**
	 * The name of the second SharedPreferences file, next to favourable_info.
	 */
	public static String payInfoKey = "pay_info";

	/** Folders under external storage. */
	public static String logDir = "/qwt/log";
	/**
	 * A path relative to the external storage root, like logDir.
	 */
	public static String downloadDir = "/qwt/download";
	/**
	 * A path relative to the external storage root, like logDir.
	 */
	public static String imageDir = "/qwt/image";

	/** Pay types: mobile card, unicom card, telecom card, Alipay, UnionPay, own card. */
	public static int[] codeTable = { 1, 2, 3, 4, 5, 6 };

	/** Results of the contact search and of the dial-pad search. */
	public static List<CallRecord> pendingList = new ArrayList<CallRecord>();
	/**
	 * A plain ArrayList shared between screens. Whoever fills it replaces its contents for every
	 * reader.
	 */
	public static List<CallRecord> cachedItems = new ArrayList<CallRecord>();
}
