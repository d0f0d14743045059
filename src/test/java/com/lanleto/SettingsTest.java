/*
 * Robolectric tests for the settings screen, the help, terms and hub screens, and updates fetched
 * from the update server. Each test runs in its own sandbox keyed by its instrumentedPackages
 * value, so app singletons start fresh. A test that needs a server gets it from server(), which
 * keeps it in a static field that @After stops and clears. home(), settings() and openSettings()
 * reach screens the way a user does. tap(), pick() and type() work preferences through their rows
 * and dialogs. storedUpdate() seeds the preferences an earlier update would have left, and
 * exitStatusOf() turns a System.exit into a returned status.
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
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.EditTextPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.notify2.MissedCallNotifyMode;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.HelpActivity;
import com.lanleto.ui.screens.HelpSettingsActivity;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.ui.screens.SettingActivity;
import com.lanleto.ui.screens.TCActivity;

import com.urbanairship.push.PushManager;

import java.io.File;
import java.security.Permission;
import java.util.zip.ZipFile;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPopupMenu;

import standin.StandInServer;

/**
 * J16 settings, J17 help / terms / hub, J30 updates from the update server. Each test is a new app
 * process: its own sandbox (the instrumented package names no class; it only keys the sandbox), so
 * no singleton of an earlier test is left.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {

	// ------------------------------------------------------------------ J16

	@Test
	@Config(instrumentedPackages = "process.settings1")
	public void settingsFromTheHomeMenuChangeModeLanguageAndServers() {
		// The first settings screen is built without TECHPREF. It is finished, and TECHPREF is
		// then committed before the screen is reopened, because the technician entries are decided
		// when the screen is built.
		MainActivity home = home();
		SettingActivity settings = openSettings(home);
		// without TECHPREF (the dial code sets it) the technician entries stay hidden
		assertNull(settings.findPreference("RES_HOST"));
		assertNull(settings.findPreference("SendLog"));
		assertNull(settings.findPreference("TECHPREF"));
		settings.finish();
		prefs().edit().putString("TECHPREF", "1").commit();
		settings = openSettings(home);

		// Each pick selects a list entry by its stored value, and the resulting caller-ID mode or
		// missed-call mode is read back through CallerIdSettings.
		pick(settings, "com.lanleto.socialcallerid.modeSelection", "micro");
		assertEquals("micro", CallerIdSettings.getMode());
		pick(settings, "com.lanleto.socialcallerid.modeSelection", "disabled");
		assertEquals("disabled", CallerIdSettings.getMode());
		pick(settings, "com.lanleto.callmyname.MissedCallNotification", "notifOff");
		assertEquals(MissedCallNotifyMode.OFF, CallerIdSettings.getMissedCallType());
		pick(settings, "com.lanleto.callmyname.MissedCallNotification", "notifyAlways");
		assertEquals(MissedCallNotifyMode.ON, CallerIdSettings.getMissedCallType());
		// The first tap turns push off, so even a push with a null tag is refused; the second tap
		// turns it back on.
		tap(settings, "CheckBoxNotificationPref");
		assertFalse("no push reaches a disabled device", PushManager.push(null, "hello"));
		tap(settings, "CheckBoxNotificationPref");
		assertTrue(PushManager.push(null, "hello"));
		tap(settings, "CheckBoxLocationPref");
		// The default passed is true, so reading false proves the tap wrote the preference.
		assertFalse(prefs().getBoolean("CheckBoxLocationPref", true));

		// The RES_HOST field is stored under a different key, RESOLVESERVER.
		type(settings, "RES_HOST", "http://127.0.0.1:18111");
		assertEquals("http://127.0.0.1:18111", prefs().getString("RESOLVESERVER", null));

		// The language list sits in a nested screen, so LanguageScreen is tapped first. Picking
		// value "1" finishes settings and switches the app to "de".
		tap(settings, "LanguageScreen");
		pick(settings, "LanguageListPref", "1");
		assertTrue(settings.isFinishing());
		assertEquals("1", prefs().getString("LanguageListPref", null));
		assertEquals("de", UIManager.getInstance().getLanguage());
		// The caller-ID mode must still be the "disabled" picked earlier.
		assertEquals("the language list leaves the caller-ID mode", "disabled", CallerIdSettings.getMode());
		// The same search field is read after each language change, so the check shows that home
		// relabels itself in place. Settings is reopened after each change because picking a
		// language finishes it.
		EditText search = (EditText) home.findViewById(ViewIds.SearchContactsEditText);
		assertEquals("Name oder Nummer suchen", search.getHint().toString());
		settings = openSettings(home);
		assertTrue(Host.texts(settings).contains("Allgemeine Einstellungen"));
		tap(settings, "LanguageScreen");
		// Value "2" selects "he" and value "0" returns to English, with the hint following each
		// time.
		pick(settings, "LanguageListPref", "2");
		assertEquals("he", UIManager.getInstance().getLanguage());
		assertEquals("חיפוש שם או מספר", search.getHint().toString());
		settings = openSettings(home);
		assertTrue(Host.texts(settings).contains("הגדרות כלליות"));
		tap(settings, "LanguageScreen");
		pick(settings, "LanguageListPref", "0");
		assertEquals("Search name or number", search.getHint().toString());
	}

	/** Each technician field writes the host preference it names; the screen shows it again when reopened. */
	@Test
	@Config(instrumentedPackages = "process.settings2")
	public void technicianFieldsChangeTheHostPreferencesTheyName() {
		// TECHPREF is set before the first start so every settings screen in this test shows the
		// technician fields.
		prefs().edit().putString("TECHPREF", "1").commit();
		home();
		// Each row holds a field key, its stored preference key, and the values for round 2 and
		// round 3. The loop variable indexes those value columns directly.
		String[][] fields = {
				// field, host preference, first value, second value
				{"RES_HOST", "RESOLVESERVER", "http://127.0.0.1:18111", "http://10.0.0.2"},
				{"UP_HOST", "UPDATESERVER", "http://127.0.0.1:18112", "http://10.0.0.3"},
				{"RES_PORT", "RESOLVEPORT", "8081", "9091"},
				{"UP_PORT", "UPDATEPORT", "8082", "9092"},
				{"RES_LOCATION", "RESOLVELOCATION", "resolve1", "resolve2"},
				{"UP_LOCATION", "UPDATELOCATION", "updates1", "updates2"},
				{"RES_UP_HOST", "GLOBAL_NETWORK", "http://127.0.0.1:18113/gcn", "http://10.0.0.4/gcn"},
				{"PROV_SERVER", "PROVISIONING_SERVER", "http://127.0.0.1:18114", "http://10.0.0.5"},
				{"EXTERNALSEARCHURL", "com.lanleto.consts.externalSourceURL", "http://127.0.0.1:18115/s", "http://10.0.0.6/s"},
				{"CNAMESPACE", "CNAMESPACE", "il", "de"}};
		for (int round = 2; round <= 3; round++) {
			SettingActivity settings = settings();
			for (String[] field : fields) {
				// Every field is typed in turn and read back under its preference key; the field
				// key makes a failure name the row.
				type(settings, field[0], field[round]);
				assertEquals(field[0], field[round], prefs().getString(field[1], null));
			}
			// Settings is reopened so every field's text comes from stored values, not from the
			// screen that typed them.
			settings.finish();
			SettingActivity again = settings();
			for (String[] field : fields) {
				// the resolve server is shown with the port the app appends to it
				String shown = field[0].equals("RES_HOST") ? field[round] + ":" + fields[2][round] : field[round];
				assertEquals(field[0] + " shown", shown, ((EditTextPreference) again.findPreference(field[0])).getText());
			}
			again.finish();
		}
		// After round 3 the deployment code matches the last UP_HOST value.
		assertEquals("http://10.0.0.3", UIManager.getInstance().getDeploymentCode());
	}

	/** Reset asks first; No keeps the fields, Yes restores the default servers. */
	@Test
	@Config(instrumentedPackages = "process.settings3")
	public void resetServersAsksThenRestoresDefaults() {
		prefs().edit().putString("TECHPREF", "1").commit();
		home();
		SettingActivity settings = settings();
		type(settings, "RES_HOST", "http://127.0.0.1:18111");
		type(settings, "RES_LOCATION", "elsewhere");
		tap(settings, "Reset Servers");
		// No is pressed first, so the typed resolve server must survive the dialog.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("http://127.0.0.1:18111", prefs().getString("RESOLVESERVER", null));

		tap(settings, "Reset Servers");
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Reset all technician settings?", shadowOf(confirm).getMessage().toString());
		// Yes restores the defaults, and the RES_LOCATION field on the open screen shows the
		// restored "android" as well.
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("http://api.resolver.example", prefs().getString("RESOLVESERVER", null));
		assertEquals("android", prefs().getString("RESOLVELOCATION", null));
		assertEquals("updates", prefs().getString("UPDATELOCATION", null));
		assertEquals("il", prefs().getString("CNAMESPACE", null));
		assertEquals("android", ((EditTextPreference) settings.findPreference("RES_LOCATION")).getText());
	}

	/** About shows name and version with a link to the site; send logs mails the zipped logs to support. */
	@Test
	@Config(instrumentedPackages = "process.settings4")
	public void aboutDialogAndSendLogs() throws Exception {
		prefs().edit().putString("TECHPREF", "1").commit();
		home();
		SettingActivity settings = settings();
		tap(settings, "SettingsAbout");
		AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
		// The About message starts with the app name, a newline and "Version ". Its negative
		// button opens a web link, recorded on the settings activity's shadow.
		assertTrue(shadowOf(about).getMessage().toString().startsWith("Lanleto\nVersion "));
		about.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent visit = shadowOf(settings).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, visit.getAction());
		assertTrue(visit.getDataString().startsWith("http"));

		tap(settings, "SendLog");
		// The chooser may be started from the application context or from the activity, so both
		// shadows are checked.
		Intent chooser = shadowOf(Host.app()).getNextStartedActivity();
		if (chooser == null) {
			chooser = shadowOf(settings).getNextStartedActivity();
		}
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The send intent inside the chooser carries the log archive as its stream URI. The file
		// at that path must open as a zip with at least one entry.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("support@app.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
		File zip = new File(((Uri) mail.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
		try (ZipFile entries = new ZipFile(zip)) {
			assertTrue(entries.size() > 0);
		}
	}

	// ------------------------------------------------------------------ J17

	/** Terms asked for by an update: accept goes on to help and home; the hub opens its screens. */
	@Test
	@Config(instrumentedPackages = "process.settings5")
	public void termsAcceptLeadsHomeAndTheHubOpensItsScreens() {
		// The server is started before launch, and ShowTCNext makes the splash screen open the
		// terms screen first.
		server();
		prefs().edit().putBoolean("ShowTCNext", true).commit();
		Activity terms = Host.launch("com.lanleto.ui.screens.SplashActivity");
		assertTrue(terms instanceof TCActivity);
		assertEquals("Accept", ((TextView) terms.findViewById(ViewIds.AcceptBtn)).getText().toString());
		// Accept finishes the terms screen, clears ShowTCNext, and starts help. Help's Done then
		// leads to home, which must stay open.
		terms.findViewById(ViewIds.AcceptBtn).performClick();
		assertTrue(terms.isFinishing());
		assertFalse(prefs().getBoolean("ShowTCNext", true));
		Activity help = Host.launch(shadowOf(terms).getNextStartedActivity());
		assertTrue(help instanceof HelpActivity);
		help.findViewById(ViewIds.DoneBtn).performClick();
		MainActivity home = (MainActivity) Host.launch(shadowOf(help).getNextStartedActivity());
		assertFalse(home.isFinishing());

		home.findViewById(ViewIds.menu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// Menu item 1 opens the hub. The two arrays run in parallel: the row at index i must start
		// the screen named at the same index.
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(1));
		HelpSettingsActivity hub = (HelpSettingsActivity) Host.launch(shadowOf(home).getNextStartedActivity());
		int[] rows = {ViewIds.share_layout, ViewIds.get_free_layout, ViewIds.settings_layout, ViewIds.getstarted_layout};
		String[] screens = {"ShareActivity", "SignInActivity", "SettingActivity", "GetStartedActivity"};
		for (int i = 0; i < rows.length; i++) {
			hub.findViewById(rows[i]).performClick();
			Intent next = shadowOf(hub).getNextStartedActivity();
			assertEquals("com.lanleto.ui.screens." + screens[i], next.getComponent().getClassName());
		}
	}

	/** Declining the terms ends the app. */
	@Test
	@Config(instrumentedPackages = "process.settings6")
	public void termsDeclineExitsTheApp() {
		prefs().edit().putBoolean("ShowTCNext", true).commit();
		Activity terms = Host.launch("com.lanleto.ui.screens.SplashActivity");
		assertTrue(terms instanceof TCActivity);
		// Decline must exit with status 0. exitStatusOf returns null when nothing exits, which
		// fails this equality.
		assertEquals(Integer.valueOf(0), exitStatusOf(() -> terms.findViewById(ViewIds.DeclineBtn).performClick()));
	}

	// ------------------------------------------------------------------ J30

	/** The first home start fetches the update; help, terms, rich text and languages are taken from it. */
	@Test
	@Config(instrumentedPackages = "process.settings7")
	public void updateFromTheServerAppliesHelpTermsAndLanguages() throws Exception {
		// The first home start fetches the update in the background, so the test waits up to 20 s
		// for TCVersion to appear before reading what the update stored.
		StandInServer server = server();
		home();
		assertTrue("update applied", Host.waitFor(() -> prefs().contains("TCVersion"), 20000));
		assertEquals("2", prefs().getString("TCVersion", null));
		assertTrue(prefs().getBoolean("ShowTCNext", false));
		assertEquals("1", prefs().getString("HelpVersion", null));
		assertTrue(prefs().getBoolean("ShowHelpNext", false));
		assertTrue(prefs().getBoolean("ReachTextOnline", false));
		assertEquals("1.0", prefs().getString("UpdateVersion", null));
		// The help address is built from the server's actual port, and the app's cache must return
		// it for "en".
		String helpUrl = "http://127.0.0.1:" + server.port() + "/il/res/help-en.html";
		assertEquals(helpUrl, UIManager.getInstance().getAppManager().findCacheValue("en"));

		// the next start shows the new terms online, then the new help online
		Activity terms = Host.launch("com.lanleto.ui.screens.SplashActivity");
		assertTrue(terms instanceof TCActivity);
		assertEquals("http://127.0.0.1:" + server.port() + "/il/res/terms-en.html", terms.getIntent().getStringExtra("TCDowanlodUrl"));
		assertTrue(terms.getIntent().getBooleanExtra("ReachTextOnline", false));
		terms.findViewById(ViewIds.AcceptBtn).performClick();
		Intent help = shadowOf(terms).getNextStartedActivity();
		assertEquals(HelpActivity.class.getName(), help.getComponent().getClassName());
		assertEquals(helpUrl, help.getStringExtra("HelpDownloadUrl"));
		assertTrue(help.getBooleanExtra("ReachTextOnline", false));

		// a field sent with an empty value reads as empty, and the rest of the update still parses
		String xml;
		// The raw update is fetched from the server and BROWSER_ONLINE is replaced by an empty
		// value element before parsing. Browser-online then reads false and the header is still
		// present.
		try (java.io.InputStream in = new java.net.URL("http://127.0.0.1:" + server.port() + "/il/updates?did=x").openStream()) {
			xml = new String(in.readAllBytes(), "UTF-8").replace("<value>BROWSER_ONLINE</value>", "<value/>");
		}
		com.lanleto.DTO.AppConfig config = (com.lanleto.DTO.AppConfig) new com.lanleto.network.parser.UpdateXmlParser()
				.parse(new java.io.ByteArrayInputStream(xml.getBytes("UTF-8"))).getData();
		assertFalse(config.getSettings().isBrowserOnline());
		assertNotNull(config.getSettings().getHeader());
	}

	/** A newer normal release stored by an earlier update: the start asks, Accept opens the download. */
	@Test
	@Config(instrumentedPackages = "process.settings8")
	public void normalUpdateDialogOpensTheDownload() {
		// A stored newer release, 1.1, marked NORMAL, makes the start show a dialog, which appears
		// after a delay and is polled for up to 15 s.
		String download = "http://127.0.0.1:" + server().port() + "/il/res/app.apk";
		storedUpdate("1.1", "NORMAL", download);
		home();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(shadowOf(ask).getMessage().toString().endsWith("Caller ID for call names"));
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		Intent open = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		// The opened download address must start with the stored URL plus a client-id query
		// beginning with "IMEI-", and must also carry an mnc parameter.
		assertTrue(open.getDataString(), open.getDataString().startsWith(download + "?client-id=IMEI-"));
		assertNotNull(open.getDataString(), open.getData().getQueryParameter("mnc"));
	}

	/** An urgent release cannot be skipped: the dialog does not cancel, and Cancel ends the app. */
	@Test
	@Config(instrumentedPackages = "process.settings9")
	public void urgentUpdateDialogCannotBeSkipped() {
		// An URGENT release gives a dialog that cannot be cancelled, and its negative button must
		// end the app with status 0.
		storedUpdate("1.1", "URGENT", "http://127.0.0.1:" + server().port() + "/il/res/app.apk");
		home();
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 15000));
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertFalse(shadowOf(ask).isCancelable());
		assertEquals(Integer.valueOf(0), exitStatusOf(() -> ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick()));
	}

	/** An update server at an invalid port: the fetch fails, nothing is taken over and home stays. */
	@Test
	@Config(instrumentedPackages = "process.settings10")
	public void updateServerAtAnInvalidPortChangesNothing() {
		server();
		// Port 99999 is above the TCP limit of 65535, so no connection can be made to it.
		prefs().edit().putString("UPDATESERVER", "http://127.0.0.1:99999/il").commit();
		MainActivity home = home();
		// UpdateTimeStamp is written even though the fetch fails, so waiting for it shows the
		// attempt was made. The later checks then show that nothing from an update was stored.
		assertTrue("update tried", Host.waitFor(() -> prefs().contains("UpdateTimeStamp"), 20000));
		Host.settle(300);
		assertFalse(prefs().contains("TCVersion"));
		assertFalse(prefs().contains("UpdateVersion"));
		assertFalse(home.isFinishing());
	}

	// ------------------------------------------------------------------ the user's part

	private static StandInServer server;

	/** The stand-in of this test's process; it is stopped after the test, freeing its addresses for later tests. */
	static StandInServer server() {
		server = Host.server();
		return server;
	}

	@After
	public void stopServer() {
		// The field is cleared after stopping because it is static and shared by every test in
		// this class, so a later test without a server does not stop this one again.
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	static SharedPreferences prefs() {
		// These are the app's default shared preferences, the store the settings screen writes to.
		return PreferenceManager.getDefaultSharedPreferences(Host.app());
	}

	/** First run: launcher, help, Done, home (straight home when help was seen). */
	static MainActivity home() {
		// The splash screen goes straight home when help was already seen; in every other case the
		// screen is taken to be help and passed with Done.
		Activity help = Host.launch("com.lanleto.ui.screens.SplashActivity");
		if (help instanceof MainActivity) {
			return (MainActivity) help;
		}
		help.findViewById(ViewIds.DoneBtn).performClick();
		return (MainActivity) Host.launch(shadowOf(help).getNextStartedActivity());
	}

	/** The settings screen as the hub starts it. */
	static SettingActivity settings() {
		// This starts settings directly, without the menu and hub. Tests that only need the
		// technician fields use it.
		return (SettingActivity) Host.launch(new Intent(Host.app(), SettingActivity.class));
	}

	/** Home menu -> help and settings hub -> settings. */
	static SettingActivity openSettings(MainActivity home) {
		// This takes the user's path: menu item 1 opens the hub, and the hub's settings row starts
		// SettingActivity.
		home.findViewById(ViewIds.menu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		MenuItem item = popup.getMenu().findItem(1);
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
		HelpSettingsActivity hub = (HelpSettingsActivity) Host.launch(shadowOf(home).getNextStartedActivity());
		hub.findViewById(ViewIds.settings_layout).performClick();
		return (SettingActivity) Host.launch(shadowOf(hub).getNextStartedActivity());
	}

	/** What an earlier update left: a release to offer. */
	static void storedUpdate(String version, String priority, String download) {
		// ShowHelpNext is false so the start skips help, and the current timestamp marks the
		// stored release as just fetched.
		prefs().edit().putBoolean("ShowHelpNext", false)
				.putString("UpdateVersion", version)
				.putString("UpdatePriority", priority)
				.putString("UpdateDiscription", "Caller ID for call names")
				.putString("UpdateDownloadUrl", download)
				.putString("UpdateTimeStamp", "" + System.currentTimeMillis())
				.commit();
	}

	/** Runs the action and answers the status the app exits with, or null when it does not exit. */
	static Integer exitStatusOf(Runnable action) {
		// The local exception type carries the requested status out of checkExit, so it can be
		// told apart from other security errors.
		final class Exit extends SecurityException {
			final int status;

			Exit(int status) {
				this.status = status;
			}
		}
		// Both permission checks are empty so everything except exit stays allowed. The previous
		// manager is restored in finally on every path.
		SecurityManager before = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission permission) {
			}

			@Override
			public void checkPermission(Permission permission, Object context) {
			}

			@Override
			public void checkExit(int status) {
				throw new Exit(status);
			}
		});
		try {
			action.run();
			ShadowLooper.idleMainLooper();
			return null;
		} catch (Exit e) {
			return e.status;
		} finally {
			System.setSecurityManager(before);
		}
	}

	/** Taps the preference's row in the screen that holds it. */
	static void tap(PreferenceActivity activity, String key) {
		// The preference's nearest enclosing PreferenceScreen holds its row. For a nested screen,
		// such as the one under LanguageScreen, that is the inner screen; otherwise it is the root
		// screen.
		Preference preference = activity.findPreference(key);
		assertNotNull(key, preference);
		PreferenceScreen screen = activity.getPreferenceScreen();
		for (PreferenceGroup parent = preference.getParent(); parent != null; parent = parent.getParent()) {
			if (parent instanceof PreferenceScreen) {
				screen = (PreferenceScreen) parent;
				break;
			}
		}
		ListAdapter rows = screen.getRootAdapter();
		// The row is found by object identity in the screen's root adapter and clicked by
		// position. The looper is then drained so any dialog or screen the click opens is ready.
		for (int i = 0; i < rows.getCount(); i++) {
			if (rows.getItem(i) == preference) {
				screen.onItemClick(null, null, i, rows.getItemId(i));
				ShadowLooper.idleMainLooper();
				return;
			}
		}
		fail(key + " is not on screen");
	}

	/** Taps a list preference and picks the entry with this value. */
	static void pick(PreferenceActivity activity, String key, String value) {
		tap(activity, key);
		ListPreference list = (ListPreference) activity.findPreference(key);
		// findIndexOfValue returns -1 for a value the list does not offer, and the assertion
		// catches that before the dialog list is clicked.
		int index = list.findIndexOfValue(value);
		assertTrue(key + " offers " + value, index >= 0);
		ListView rows = ((AlertDialog) list.getDialog()).getListView();
		rows.performItemClick(null, index, index);
		ShadowLooper.idleMainLooper();
	}

	/** Taps a text preference, types the text and presses OK. */
	static void type(PreferenceActivity activity, String key, String text) {
		tap(activity, key);
		EditTextPreference field = (EditTextPreference) activity.findPreference(key);
		// The text is set on the dialog's own field before OK is pressed, so the preference stores
		// it the way a user's typing would be stored.
		field.getEditText().setText(text);
		((AlertDialog) field.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
	}
}
