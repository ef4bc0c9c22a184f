/*
 * Runs the app under Robolectric as one simulated phone. The constructor clears the app's statics,
 * installs PhoneProvider, and routes the app's HTTP to StandInServer through the UriPrefix pref
 * and the proxy properties. Tests open screens, then let time pass with pump or await. Each 100 ms
 * step waits for app threads, idles the main looper, runs started services, delivers queued SMS,
 * opens started activities and tears down finished ones, in that order. The stack of controllers
 * acts as the back stack. stop must run to end the server and clear the proxy properties.
 */
package com.zalteza.android;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.app.TabActivity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.velnenex.tools.SmsObserver;
import com.zalteza.android.base.AppConfig;
import com.zalteza.android.base.PrefsStore;
import com.zalteza.android.service.CoreService;
import com.zalteza.android.ui.CustomTextView;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * The host's part that the phone plays for the app under Robolectric: it starts the stand-in
 * server and points the app at it, runs the services the app starts, opens the screens the app
 * starts, lets time pass on the main looper, and delivers the SMS the server sends. As a test's
 * {@code @Rule} it stops itself after each test.
 */
public class AppHost extends ExternalResource {
	public final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Started when the host is built, so every AppHost owns a running server until stop.
	 */
	public final StandInServer server = StandInServer.start();
	/** Intents the app started that leave it (calls, browser, settings, installer). */
	public final List<Intent> external = new ArrayList<>();
	/**
	 * The last element is the foreground screen: open pushes onto it and closeFinished removes
	 * from it.
	 */
	private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
	/** Children that ShadowLocalActivityManager built inside an ActivityGroup. */
	static final List<Activity> embedded = new ArrayList<>();
	/**
	 * One controller per service class, reused across starts so that a service is created once and
	 * only receives further start commands.
	 */
	private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
	/**
	 * Number of toasts already reported by screen(), so that each toast is reported once.
	 */
	private int toastsSeen;

	public AppHost() {
		// Runs before the pref write below, so that write is not followed by a reset of
		// PrefsStore's static fields.
		resetStatics();
		PrefsStore.putPrefString(app, "UriPrefix", server.baseUrl());
		// HTTP connections that honour these standard properties go to the server's port even when
		// their URL is not built from UriPrefix.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(server.port()));
		// Empties the contact, call and inbox rows left by an earlier test before registering the
		// provider again.
		PhoneProvider.install();
	}

	/** Statics of the app outlive one test in the shared sandbox; a new phone starts empty. */
	static void resetStatics() {
		embedded.clear();
		for (List<?> list : new List<?>[] { CoreService.callLogGroups, CoreService.cachedList, CoreService.contacts,
				CoreService.loadedContacts, CoreService.contactNumbers, CoreService.contactNames, AppConfig.pendingList,
				AppConfig.cachedItems }) {
			list.clear();
		}
		CoreService.cacheMap.clear();
		ReflectionHelpers.setStaticField(CoreService.class, "isSyncing", false);
		AppConfig.currentStatus = "";
		AppConfig.closeSettingView = false;
		// Only fields named by these suffixes are blanked; any other prefText field keeps its
		// value from an earlier test.
		for (String field : new String[] { "One", "Two", "Three", "Four", "Five", "Six", "Seven", "Eight", "Nine",
				"Ten", "Eleven", "Thirteen", "Fifteen", "Sixteen" }) {
			ReflectionHelpers.setStaticField(PrefsStore.class, "prefText" + field, "");
		}
		PrefsStore.prefNumber = 0;
		PrefsStore.initialized = false;
		SmsObserver.instance = null;
		NetPhoneMainTab.pendingTabSwitch = false;
	}

	/** A user of this phone with an account: the id and password the app stores on login. */
	public String loggedIn(String phone, String password, long basicFen) {
		// The account is created on the server first, and the same id, password and phone are then
		// written to prefs, so the app starts as that logged-in user without going through login.
		String kcid = server.addAccount(phone, password, basicFen);
		PrefsStore.putPrefString(app, "PREFS_ID_OF_KC", kcid);
		PrefsStore.putPrefString(app, "PREFS_PASSWORD_OF_KC", password);
		PrefsStore.putPrefString(app, "PREFS_PHONE_NUMBER", phone);
		return kcid;
	}

	/** A contact row in the phone's contacts (one row per number; rows of one contact share id). */
	public void addContact(String id, String name, String number, String sortKey) {
		PhoneProvider.addContact(id, name, number, sortKey);
	}

	/** A call in the phone's call log (type 1 in, 2 out, 3 missed). */
	public void addCall(String name, String number, long dateMs, int type) {
		PhoneProvider.addCall(name, number, dateMs, type);
	}

	/** The launcher starts the app: the splash screen runs and hands on to the next screen. */
	public Activity launch() {
		// The splash hands on by itself; waiting up to 5000 ms of app clock means up to about
		// fifty steps, after which await fails with a screen dump.
		open(SplashActivity.class);
		await(() -> !(current() instanceof SplashActivity), 5000);
		return current();
	}

	/** Starts an activity as the launcher or the system would, and makes it the current screen. */
	public <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setClass changes the caller's intent to target cls. The current top is paused before the
		// new screen is pushed, as on a phone, and setup then takes the new one to resumed.
		ActivityController<T> controller = Robolectric.buildActivity(cls, intent.setClass(app, cls));
		if (!stack.isEmpty()) {
			top().pause();
		}
		stack.add(controller);
		controller.setup();
		return controller.get();
	}

	public <T extends Activity> T open(Class<T> cls) {
		return open(cls, new Intent());
	}

	/** Builds the activity of the tab with this tag inside the given tab screen, as the tab host would. */
	@SuppressWarnings("unchecked")
	public <T extends Activity> T openInTab(Activity tabHost, String tag) {
		// The tab's content intent comes from the tab spec. Both the real mParent field and the
		// shadow's parent are set so getParent() returns the tab screen either way. The screen
		// below is not paused, because a tab child runs inside its host.
		Intent intent = shadowOf(shadowOf(((TabActivity) tabHost).getTabHost()).getSpecByTag(tag)).getContentAsIntent();
		ActivityController<T> controller = Robolectric.buildActivity((Class<T>) classOf(intent), intent);
		ReflectionHelpers.setField(controller.get(), "mParent", tabHost);
		shadowOf(controller.get()).setParent(tabHost); // Robolectric answers getParent() from its shadow
		stack.add(controller);
		controller.setup();
		return controller.get();
	}

	/** A tap on the row with this id in the main tab's More tab: the screen it opens. */
	public Activity openFromMoreTab(int rowId) {
		// Opens the main tab, builds its more tab, and clicks the row in that child's window;
		// click pumps once, so a screen the row starts is already current.
		click(openInTab(open(NetPhoneMainTab.class), "more").getWindow().getDecorView(), rowId);
		return current();
	}

	public Activity current() {
		return stack.isEmpty() ? null : top().get();
	}

	private ActivityController<? extends Activity> top() {
		return stack.get(stack.size() - 1);
	}

	/** Lets the given time pass for the app, doing the host's part as things happen. */
	public void pump(long millis) {
		// Time moves in 100 ms steps, rounded up: pump(150) runs two steps, which is 200 ms, and
		// pump(0) runs none.
		for (long t = 0; t < millis; t += 100) {
			step(100);
		}
	}

	/** Pumps until the condition holds; fails after the given time of the app's clock. */
	public void await(BooleanSupplier condition, long millis) {
		// The condition is checked before each step. With 200 ms it is checked at 0, 100 and 200
		// ms; after a third step that is not checked, the method throws.
		for (long t = 0; t <= millis; t += 100) {
			if (condition.getAsBoolean()) {
				return;
			}
			step(100);
		}
		throw new AssertionError("not reached in " + millis + " ms; screen:\n" + screen());
	}

	private void step(long millis) {
		// Background threads settle first so work they posted is queued before the looper idles.
		// closeFinished comes last so screens finished during this step are removed, and the one
		// below resumed, before the next step.
		settle();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		runServices();
		deliverSms();
		followActivities();
		closeFinished();
	}

	/** Lets the app's background threads finish their current work (up to 3 s of real time). */
	private static void settle() {
		// Sleeps at least once, then keeps waiting while an app thread is busy, up to 3 s of wall
		// clock. An interrupt restores the flag and ends the wait early.
		long end = System.currentTimeMillis() + 3000;
		do {
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
				return;
			}
		} while (appThreadBusy() && System.currentTimeMillis() < end);
	}

	/** A thread other than this one runs the app's code and is not sleeping or waiting. */
	private static boolean appThreadBusy() {
		// A thread counts as busy when it is neither WAITING nor TIMED_WAITING and any frame
		// belongs to the listed packages. A thread blocked in a socket read reports RUNNABLE, so
		// it keeps settle waiting until its 3 s limit.
		for (Map.Entry<Thread, StackTraceElement[]> entry : Thread.getAllStackTraces().entrySet()) {
			Thread.State state = entry.getKey().getState();
			if (entry.getKey() == Thread.currentThread() || state == Thread.State.WAITING
					|| state == Thread.State.TIMED_WAITING) {
				continue;
			}
			for (StackTraceElement frame : entry.getValue()) {
				String cls = frame.getClassName();
				if (cls.startsWith("com.zalteza.") || cls.startsWith("com.velnenex.") || cls.startsWith("com.loopj.")) {
					return true;
				}
			}
		}
		return false;
	}

	/** Runs the services the app started; each service class keeps one instance, as on a phone. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void runServices() {
		// Drains the queue of started services; an intent whose class is not one of the app's goes
		// to external instead of being run.
		for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null;) {
			Class cls = classOf(intent);
			if (cls == null) {
				external.add(intent);
				continue;
			}
			ServiceController controller = services.get(cls);
			if (controller == null) {
				controller = Robolectric.buildService(cls, intent).create();
				services.put(cls, controller);
			}
			// Each start, first or repeated, is a start command with flags 0 and start id 1.
			controller.withIntent(intent).startCommand(0, 1);
		}
	}

	/** Opens the app's own screens that were started; keeps the others in external. */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public void followActivities() {
		// Opening a screen can start further screens during its setup; the loop keeps taking from
		// the queue until it is empty, so those are opened in the same pass.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null;) {
			Class cls = classOf(intent);
			if (cls != null && Activity.class.isAssignableFrom(cls)) {
				open(cls, intent);
			} else {
				external.add(intent);
			}
		}
	}

	/**
	 * An explicit component is used as given. An implicit intent is resolved through the package
	 * manager and kept only if the resolved activity is in the app's package. Every other case,
	 * including a class that cannot be loaded, returns null and is treated as external.
	 */
	private Class<?> classOf(Intent intent) {
		ComponentName component = intent.getComponent();
		if (component == null) {
			ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
			if (info == null || info.activityInfo == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
				return null;
			}
			component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
		}
		try {
			return Class.forName(component.getClassName());
		} catch (ClassNotFoundException e) {
			return null;
		}
	}

	private void closeFinished() {
		// A finishing child inside an ActivityGroup finishes its parent, so the group screen is
		// caught by the stack scan below in the same pass.
		for (Activity child : embedded) {
			if (child.isFinishing() && child.getParent() != null) {
				child.getParent().finish();
			}
		}
		// Scans from the top down, so removing index i never shifts entries not yet visited, and a
		// parent finished by a child higher up is reached later in the pass.
		for (int i = stack.size() - 1; i >= 0; i--) {
			ActivityController<? extends Activity> controller = stack.get(i);
			if (controller.get().isFinishing() && controller.get().getParent() != null) {
				controller.get().getParent().finish();
			}
			if (controller.get().isFinishing()) {
				stack.remove(i);
				controller.pause().stop().destroy();
				// True only when the removed entry was the top; the new top then receives the
				// result and resumes, as on a phone.
				if (i == stack.size() && !stack.isEmpty()) {
					deliverResult(controller.get(), top().get());
					top().resume();
				}
			}
		}
	}

	/** A screen that was started for a result hands its result to the screen below, as on a phone. */
	private static void deliverResult(Activity finished, Activity caller) {
		// receiveResult throws for a screen that was not started with a request code; the catch
		// turns that case into no result.
		try {
			shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
					shadowOf(finished).getResultIntent());
		} catch (RuntimeException notStartedForResult) {
			// started without a request code: nothing to hand back
		}
	}

	/** Hands the SMS the server sent to the phone: the SMS_RECEIVED broadcast and the inbox. */
	public void deliverSms() {
		// takeSms empties the server's queue, so each message is delivered once.
		for (StandInServer.Sms sms : server.takeSms()) {
			receiveSms(sms.from(), sms.body());
		}
	}

	/** An SMS as the phone takes it: the SMS_RECEIVED broadcast, and the SMS store tells its observers. */
	public void receiveSms(String from, String body) {
		// Both paths are taken, so app code listening for the broadcast and code observing the SMS
		// store each see the message.
		app.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
				.putExtra("pdus", new Object[] { deliverPdu(from, body) }).putExtra("format", "3gpp"));
		receiveSmsInInbox(from, body);
	}

	/** An SMS that only the SMS store gets (another app took the broadcast): the inbox's observers hear the change. */
	public void receiveSmsInInbox(String from, String body) {
		PhoneProvider.addInboxSms(from, body);
		// Observers registered on the inbox URI are notified after the row is added, so a query
		// they make finds it.
		app.getContentResolver().notifyChange(android.net.Uri.parse("content://sms/inbox"), null);
	}

	/** A GSM SMS-DELIVER PDU with UCS-2 text (up to 70 characters). */
	static byte[] deliverPdu(String from, String body) {
		// The sender's length byte counts digits before padding. The text length byte counts
		// bytes, two per character, so 70 characters give 140.
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(0x00);
		out.write(0x04);
		out.write(from.length());
		out.write(0x81);
		// The digits go in as swapped pairs, with an odd count padded by F: 13800138000 becomes
		// 13800138000F, and its first pair 13 is written as 0x31.
		String digits = from.length() % 2 == 0 ? from : from + "F";
		for (int i = 0; i < digits.length(); i += 2) {
			// A sender holding a character that is not a hex digit, such as a plus sign, makes
			// parseInt throw.
			out.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
		}
		out.write(0x00);
		out.write(0x08);
		out.writeBytes(new byte[] { 0x62, 0x21, 0x51, 0x21, 0x43, 0x00, 0x23 });
		byte[] text = body.getBytes(StandardCharsets.UTF_16BE);
		out.write(text.length);
		out.writeBytes(text);
		return out.toByteArray();
	}

	/** The current screen, an open dialog and a new toast, with their visible texts. */
	public String screen() {
		// The latest dialog is listed only while it is showing. The latest toast is listed only if
		// a toast appeared since the last call.
		StringBuilder sb = new StringBuilder();
		Activity activity = current();
		if (activity != null) {
			sb.append("== ").append(activity.getClass().getSimpleName()).append(" ==\n");
			texts(activity.getWindow().getDecorView(), sb);
		}
		Dialog dialog = ShadowDialog.getLatestDialog();
		if (dialog != null && dialog.isShowing()) {
			sb.append("-- dialog --\n");
			texts(dialog.getWindow().getDecorView(), sb);
		}
		if (ShadowToast.shownToastCount() > toastsSeen) {
			toastsSeen = ShadowToast.shownToastCount();
			sb.append("-- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
		}
		return sb.toString();
	}

	/**
	 * Hidden views are skipped along with all their children. Texts are trimmed, and blank ones
	 * are dropped.
	 */
	private static void texts(View view, StringBuilder sb) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			// CustomTextView keeps its text in a private field, read by reflection, instead of in
			// getText.
			CharSequence text = view instanceof CustomTextView
					? (String) ReflectionHelpers.getField(view, "text") : ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				sb.append("  ").append(text.toString().trim()).append('\n');
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				texts(group.getChildAt(i), sb);
			}
		}
	}

	/** Taps the view with this id on the current screen and lets the app answer. */
	public void click(int id) {
		click(current().getWindow().getDecorView(), id);
	}

	/** Taps the view with this id inside the given view (a screen inside a screen, a picker) and lets the app answer. */
	public void click(View root, int id) {
		// The pump after the click lets one step run, so screens, services and SMS that the click
		// caused are handled before the call returns.
		root.findViewById(id).performClick();
		pump(100);
	}

	/** Puts the text into the field with this id on the current screen, in place of what it held. */
	public void type(int id, String text) {
		((EditText) current().findViewById(id)).setText(text);
	}

	/** Types into the screen's field one key at a time after what it holds, as a user does. */
	public void type(Activity screen, int id, String keys) {
		// Each character goes in through its own insert at the selection end, so text watchers see
		// one change per character.
		EditText field = screen.findViewById(id);
		for (char c : keys.toCharArray()) {
			field.getText().insert(field.getSelectionEnd(), String.valueOf(c));
		}
	}

	/** The text of the view with this id on the current screen. */
	public String text(int id) {
		return text(current(), id);
	}

	public String text(Activity screen, int id) {
		return text(screen.getWindow().getDecorView(), id);
	}

	public String text(Dialog dialog, int id) {
		return text(dialog.getWindow().getDecorView(), id);
	}

	public String text(View root, int id) {
		// Throws if the id is absent or the view is not a TextView.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	/** The alert dialog shown last (it may have been closed since). */
	public AlertDialog dialog() {
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** An alert dialog with this title is open. */
	public boolean showing(String title) {
		AlertDialog d = dialog();
		// The title is compared through String.valueOf, so a dialog without a title never matches
		// a real title.
		return d != null && d.isShowing() && title.equals(String.valueOf(shadowOf(d).getTitle()));
	}

	/** A value the app keeps in its prefs file ("" when it has none). */
	public String pref(String key) {
		return PrefsStore.getPrefString(app, key);
	}

	@Override
	protected void after() {
		// Work still running from this test finishes before the next test's phone starts.
		settle();
		stop();
	}

	public void stop() {
		server.stop();
		// The proxy properties are process-wide, so clearing them keeps later tests in the same
		// JVM from connecting to this stopped server's port.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}
}
