/*
 * Robolectric tests that drive the app from its launcher screen through push tagging, delayed
 * account events, shown notifications and analytics events. Each test runs in its own sandbox,
 * keyed by its instrumentedPackages value. Before each test an empty provider answers contacts and
 * call-log queries, and after it any server the test started is stopped. The static helpers at the
 * end act as the user: home() gets past the first-run screens, menu() and settings() open screens
 * from the popup menu, and chooseHomeLocation() picks a dialog row by its text. exitStatus()
 * catches a System.exit call so the JVM keeps running and the requested status can be checked.
 */
package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.preference.Preference;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.flurry.android.FlurryAgent;
import com.lanleto.callerID.IncomingCallReceiver;
import com.lanleto.notifications.NotificationController;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.GetStartedRegisterActivity;
import com.lanleto.ui.screens.HelpActivity;
import com.lanleto.ui.screens.LoginActivity;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.ui.screens.SettingActivity;
import com.lanleto.ui.screens.ShareActivity;
import com.lanleto.util.PreferenceStore;
import com.urbanairship.push.PushManager;

import java.security.Permission;
import java.time.Duration;
import java.util.List;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInServer;

/**
 * J28 push notifications, J29 analytics and the start-up pings. Each test is a new app process:
 * its own sandbox (the instrumented package names no class; it only keys the sandbox).
 */
@RunWith(RobolectricTestRunner.class)
public class PushAnalyticsTest {

	/** The phone's contacts and call log: empty. */
	public static class EmptyProvider extends ContentProvider {
		/**
		 * Returning true marks the provider as loaded, so the resolver routes queries for its
		 * authority to it.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each query gets a cursor with no rows over the requested columns, so lookups by
			// column name still resolve. MatrixCursor needs a column array, so a null projection
			// falls back to a single _id column.
			return new MatrixCursor(projection != null ? projection : new String[] { "_id" });
		}
		@Override public String getType(Uri uri) { return null; }
		/**
		 * Writes change nothing: insert returns no URI, and delete and update report zero rows.
		 */
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/** The stand-in server a test started; stopped after it, so the next test's process finds no server of this one. */
	private StandInServer server;

	/**
	 * Runs before every test and registers the same empty provider under both authorities, so any
	 * screen that reads contacts or the call log sees no rows.
	 */
	@Before
	public void phone() {
		Robolectric.setupContentProvider(EmptyProvider.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(EmptyProvider.class, CallLog.AUTHORITY);
	}

	@After
	public void stopServer() {
		// The field stays null in tests that never start a server, such as the push-switch and
		// analytics tests.
		if (server != null) {
			server.stop();
		}
	}

	// ------------------------------------------------------------------ J28

	@Test
	@Config(instrumentedPackages = "process.push1")
	public void signInAndShareLeaveTheirTagsAndAPushShowsAsANotification() {
		// Stored in the field before anything else happens, so stopServer() still stops it if a
		// later assertion fails.
		server = Host.server();
		MainActivity home = home();
		// Registration happens while home() launches the app, so it must already be true here.
		assertTrue(NotificationController.getInstance().isRegistered());
		// The push id is read once so the sign-in event the server logs later can be matched
		// exactly, as "event urbanairship SIGNIN <id>".
		String apid = PushManager.shared().getAPID();

		// Menu item 5 opens the login screen; the cast fails loudly if the menu ever routes
		// elsewhere.
		LoginActivity login = (LoginActivity) menu(home, 5);
		((EditText) login.findViewById(ViewIds.cname_filed)).setText("ann");
		((EditText) login.findViewById(ViewIds.password_filed)).setText("ann-pass");
		login.findViewById(ViewIds.go_button).performClick();
		// Sign-in runs in the background, so the "logged" tag is polled for up to 10 s before the
		// tag and server-event checks run.
		assertTrue(Host.waitFor(() -> tags().contains("logged"), 10000));
		assertTrue(tags().contains(NotificationController.LOGIN_EVENT));
		assertTrue(Host.waitFor(() -> server.events().contains("event urbanairship SIGNIN " + apid), 5000));

		// Menu item 11 opens the share screen. The SMS row both adds the share tag and starts an
		// activity on the "sms:" URI, and that intent is recorded on the home activity's shadow.
		ShareActivity share = (ShareActivity) menu(home, 11);
		share.findViewById(ViewIds.sms_layout).performClick();
		assertTrue(tags().contains(NotificationController.TAG_SHARE_SMS));
		assertEquals("sms:", shadowOf(home).getNextStartedActivity().getDataString());

		// The push succeeds because the device now holds TAG_SHARE_SMS. The settle gives the app
		// time to post the notification before the manager is read.
		assertTrue(PushManager.push(NotificationController.TAG_SHARE_SMS, "Thanks for sharing"));
		Host.settle(100);
		List<Notification> shown = shadowOf(notifications()).getAllNotifications();
		// Exactly one notification is expected, with the app title and the pushed text as its text
		// extra.
		assertEquals(1, shown.size());
		assertEquals("Lanleto", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
		assertEquals("Thanks for sharing", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
	}

	/**
	 * An account event before a home location is chosen is kept, sent once with the push id when
	 * one is chosen, and not again on the next choice; the home tag follows the choice.
	 */
	@Test
	@Config(instrumentedPackages = "process.push2")
	public void signOutBeforeAHomeLocationIsSentWhenOneIsChosen() {
		server = Host.server();
		// This must run before home(), so the first location fix is already far away and no
		// DEPLOYMENT-ID is chosen on start.
		abroad();
		MainActivity home = home();
		assertNull(PreferenceStore.getString("DEPLOYMENT-ID", null));
		String apid = PushManager.shared().getAPID();
		// With no deployment, sign-out removes the tag but keeps SIGNOUT in the delayed map under
		// the "urbanairship" key. The empty event list shows that nothing was sent yet.
		NotificationController.getInstance().addTag("logged");
		UIManager.signOut();
		assertFalse(tags().contains("logged"));
		assertEquals("SIGNOUT", NotificationController.getInstance().getDelayedNotifications().get("urbanairship").get(NotificationController.KEY_RESPONSE));
		assertTrue(server.events().isEmpty());

		SettingActivity settings = settings(home);
		chooseHomeLocation(settings, "Israel");
		// The failure message shows the provisioning server the app used next to the server's real
		// port, which separates a wrong address from a missing send.
		assertTrue("sent to " + PreferenceStore.getString("PROVISIONING_SERVER", null) + ", the stand-in is on " + server.port(),
				Host.waitFor(() -> server.events().contains("event urbanairship SIGNOUT " + apid), 5000));
		// Sending the kept event empties the delayed map, which is why the next choice has nothing
		// to resend.
		assertTrue(NotificationController.getInstance().getDelayedNotifications().isEmpty());
		assertTrue(tags().contains("home_il"));

		// A second choice swaps home_il for home_us. The event count stays at 1, so SIGNOUT was
		// sent only once.
		chooseHomeLocation(settings, "United States");
		Host.settle(300);
		assertTrue(tags().contains("home_us"));
		assertFalse(tags().contains("home_il"));
		assertEquals(1, server.events().size());
	}

	/**
	 * Pushes reach only a device with push on and the tag they are sent to; opening one opens the
	 * app, and a ringing call clears the shown ones.
	 */
	@Test
	@Config(instrumentedPackages = "process.push3")
	public void pushesFollowTagsAndSwitchAndOpenTheApp() {
		// No server is started here: pushes, tags and notifications are checked only on the device
		// side.
		home();
		NotificationManager manager = notifications();
		// A push to a tag the device does not hold is refused.
		assertFalse(PushManager.push(NotificationController.TAG_SHARE_EMAIL, "not for this device"));
		NotificationController.getInstance().setEnabled(false);
		// A null tag reaches every device that has push on. While push is switched off even that
		// push is refused, and once it is back on it is delivered.
		assertFalse(PushManager.push(null, "push is off"));
		NotificationController.getInstance().setEnabled(true);
		assertTrue(PushManager.push(null, "News"));
		Host.settle(100);
		assertEquals(1, shadowOf(manager).size());

		Notification shown = shadowOf(manager).getAllNotifications().get(0);
		try {
			// PendingIntent.send throws a checked exception, so it is wrapped in an AssertionError
			// to fail the test with its cause.
			shown.contentIntent.send();
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		Host.settle(100);
		// The intent was sent outside any activity, so the started SplashActivity is read from the
		// application's shadow.
		Intent opened = shadowOf(Host.app()).getNextStartedActivity();
		assertNotNull(opened);
		assertEquals("com.lanleto.ui.screens.SplashActivity", opened.getComponent().getClassName());

		// A phone-state broadcast is delivered straight to the receiver, and afterwards no
		// notification is left shown.
		new IncomingCallReceiver().onReceive(Host.app(), new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, TelephonyManager.EXTRA_STATE_IDLE));
		assertEquals(0, shadowOf(manager).size());
	}

	// ------------------------------------------------------------------ J29

	@Test
	@Config(instrumentedPackages = "process.analytics1")
	public void startSearchAndExitReachTheAnalyticsStandIn() {
		MainActivity home = home();
		// Launch has already logged ACTION_STARTUP with LANG "en" and ACTION_PPI_SENT with success
		// "true". getEventParameters takes the event's position in the logged list.
		List<String> events = FlurryAgent.getLoggedEvents();
		assertEquals("en", FlurryAgent.getEventParameters(events.indexOf("ACTION_STARTUP")).get("LANG"));
		assertEquals("true", FlurryAgent.getEventParameters(events.indexOf("ACTION_PPI_SENT")).get("success"));

		((EditText) home.findViewById(ViewIds.SearchContactsEditText)).setText("Ann");
		// Moving the main looper clock 300 ms forward lets the delayed auto-complete search run.
		// Its background result is then polled for, and it must carry the REASON "auto-complete".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertTrue(Host.waitFor(() -> FlurryAgent.getLoggedEvents().contains("ACTION_RESOLVE"), 5000));
		assertEquals("auto-complete", FlurryAgent.getEventParameters(FlurryAgent.getLoggedEvents().indexOf("ACTION_RESOLVE")).get("REASON"));

		// Exactly one analytics session is open while home is shown. Menu item 0 leads to the exit
		// dialog, whose positive button must exit with status 0 and close that session.
		assertEquals(1, FlurryAgent.getOpenSessions());
		home.findViewById(ViewIds.menu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(0));
		Host.settle(100);
		AlertDialog exit = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals("Do you want to exit?", shadowOf(exit).getMessage().toString());
		assertEquals(0, exitStatus(() -> exit.getButton(DialogInterface.BUTTON_POSITIVE).performClick()));
		assertEquals(0, FlurryAgent.getOpenSessions());
	}

	/** A crash on a worker thread is reported and closes analytics; the next start opens it again. */
	@Test
	@Config(instrumentedPackages = "process.analytics2")
	public void aWorkerCrashIsReportedAndTheNextStartReopensAnalytics() throws Exception {
		MainActivity home = home();
		// The exception is never caught on the worker thread, so it reaches the app's
		// uncaught-exception handling. join() waits for the thread to end before the logged events
		// are read.
		Thread worker = new Thread(() -> {
			throw new IllegalStateException("worker failed");
		});
		worker.start();
		worker.join();
		List<String> events = FlurryAgent.getLoggedEvents();
		// The last logged event must be EXCEPTION, with the thrown message under the "Exception"
		// parameter.
		assertEquals("EXCEPTION", events.get(events.size() - 1));
		assertEquals("worker failed", FlurryAgent.getEventParameters(events.size() - 1).get("Exception"));

		// After the crash a search logs nothing, so the list size must still equal the count taken
		// here; this shows analytics was closed.
		int count = events.size();
		((EditText) home.findViewById(ViewIds.SearchContactsEditText)).setText("Ben");
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		Host.settle(100);
		assertEquals(count, FlurryAgent.getLoggedEvents().size());

		// A new start must log ACTION_STARTUP again, and only the events after the saved count are
		// searched for it.
		Host.launch("com.lanleto.ui.screens.SplashActivity");
		assertTrue(FlurryAgent.getLoggedEvents().subList(count, FlurryAgent.getLoggedEvents().size()).contains("ACTION_STARTUP"));
	}

	// ------------------------------------------------------------------ the user's part

	/** Launcher -> home: on a first run help (Done), and the light registration (skip) when offered. */
	static MainActivity home() {
		// Each first-run screen is optional, so the method works on a fresh sandbox and on one
		// that already passed them.
		Activity top = Host.launch("com.lanleto.ui.screens.SplashActivity");
		if (top instanceof HelpActivity) {
			top.findViewById(ViewIds.DoneBtn).performClick();
			// Done records the next intent on the help screen's shadow, and Host.launch starts
			// that screen.
			top = Host.launch(shadowOf(top).getNextStartedActivity());
		}
		if (top instanceof GetStartedRegisterActivity) {
			top.findViewById(ViewIds.imageViewSkip).performClick();
			Host.settle(100);
			// Skip is followed by a settle, and home is taken from UIManager's main screen rather
			// than from a started intent.
			top = UIManager.getInstance().getMainScreen();
		}
		return (MainActivity) top;
	}

	/** The phone is far from every deployment, so the app asks for the home location. */
	static void abroad() {
		// GPS is enabled and one fix at 35.68, 139.69 is simulated, stamped with the current time.
		LocationManager locations = (LocationManager) Host.app().getSystemService(Context.LOCATION_SERVICE);
		Location tokyo = new Location(LocationManager.GPS_PROVIDER);
		tokyo.setLatitude(35.68);
		tokyo.setLongitude(139.69);
		tokyo.setTime(System.currentTimeMillis());
		shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		shadowOf(locations).simulateLocation(tokyo);
	}

	/** Home menu -> help and settings hub -> settings. */
	static SettingActivity settings(MainActivity home) {
		// Menu item 1 opens the help and settings hub. Its settings row records the
		// SettingActivity intent, which is then launched.
		Activity hub = menu(home, 1);
		hub.findViewById(ViewIds.settings_layout).performClick();
		return (SettingActivity) Host.launch(shadowOf(hub).getNextStartedActivity());
	}

	/** Settings -> home location -> the row with this name in the list. */
	static void chooseHomeLocation(SettingActivity settings, String name) {
		Preference homeLocation = settings.findPreference("HOMELOCATION");
		// The home-location listener is called directly, without a click on the row. The settle
		// lets its list dialog show before it is fetched.
		homeLocation.getOnPreferenceClickListener().onPreferenceClick(homeLocation);
		Host.settle(300);
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		ListView rows = (ListView) dialog.findViewById(ViewIds.listView1);
		for (int i = 0; i < rows.getAdapter().getCount(); i++) {
			// Each row view is built from the adapter with no view to reuse, searched for the
			// name, and clicked by position and id. The method returns at the first match.
			View row = rows.getAdapter().getView(i, null, rows);
			if (shows(row, name)) {
				rows.performItemClick(row, i, rows.getAdapter().getItemId(i));
				Host.settle(300);
				return;
			}
		}
		// Reached only when no row shows the name, so a missing country fails with its name in the
		// message.
		fail("no home location " + name);
	}

	/** Home menu -> the item with this id -> the screen it opens. */
	static Activity menu(MainActivity home, int id) {
		home.findViewById(ViewIds.menu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// findItem returns null for an unknown id, and the assertion names that id instead of
		// failing later on a null.
		MenuItem item = popup.getMenu().findItem(id);
		assertNotNull("menu item " + id, item);
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
		return Host.launch(shadowOf(home).getNextStartedActivity());
	}

	/**
	 * Searches the view tree depth-first for a TextView, EditText included, whose whole text
	 * equals the given string. Any other leaf view returns false.
	 */
	static boolean shows(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return true;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				if (shows(((ViewGroup) view).getChildAt(i), text)) {
					return true;
				}
			}
		}
		return false;
	}

	/** The tags the push stand-in holds for this device. */
	static Set<String> tags() {
		return PushManager.shared().getTags();
	}

	static NotificationManager notifications() {
		// The shadow of this manager lists every notification the app posted or cleared.
		return (NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	/**
	 * Runs the action, which must end the process (System.exit), and answers the exit status it
	 * asked for. The exit is stopped by a security manager, which JDK 17 still lets a test install.
	 */
	static int exitStatus(Runnable action) {
		// The status is held in an array so the anonymous manager can write it; it stays -1 if no
		// exit happens. Both permission checks are empty so that every other operation stays
		// allowed.
		SecurityManager previous = System.getSecurityManager();
		int[] status = { -1 };
		System.setSecurityManager(new SecurityManager() {
			@Override public void checkPermission(Permission permission) { }
			@Override public void checkPermission(Permission permission, Object context) { }
			@Override public void checkExit(int code) {
				status[0] = code;
				// The thrown SecurityException stops System.exit and unwinds action.run back to
				// the catch below.
				throw new SecurityException("exit " + code);
			}
		});
		try {
			action.run();
			// The main looper is drained in case the exit is posted rather than called at once. If
			// nothing exits, fail() throws an AssertionError, which the catch does not swallow.
			shadowOf(Looper.getMainLooper()).idle();
			fail("the app did not exit");
		} catch (SecurityException e) {
			// the exit was asked for
		} finally {
			// The previous manager is restored on every path, including a failed test, so later
			// tests keep the normal exit behaviour.
			System.setSecurityManager(previous);
		}
		return status[0];
	}
}
