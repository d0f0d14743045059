/*
 * Checks the app's home screen under Robolectric: search, the call button, long-tap contact menus,
 * the home-location picker and the search-provider handler. Phone serves contacts from an
 * in-memory SQLite database under the contacts authority and an empty cursor for the call log.
 * Before each test, phoneAndServer resets the app's singletons, registers the provider, seeds two
 * contacts and sets returning-user preferences. Tests run the app by advancing the main looper's
 * clock in small steps while real time passes for background threads. They then check the texts on
 * screen and the intents the app started. startedActivities drains the queue of started intents,
 * so each call sees only the intents since the previous one.
 */
package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.speech.RecognizerIntent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.contacts.DatabaseHelper;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.ui.screens.SearchProviderHandler;
import com.lanleto.util.IntentKeys;
import com.lanleto.util.PreferenceStore;
import com.lanleto.widgetframework.FullDetailsScreen;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.reflector.ForType;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** J2-J5 and J27: the home screen's search, dialing, contact actions and home location. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi", instrumentedPackages = "com.lanleto.ui.UIManager", shadows = HomeTest.TechCodes.class)
public class HomeTest {

	/**
	 * The phone's contacts in an in-memory database (contacts and their phone, e-mail and website
	 * rows) answered through the contacts provider's URIs; the call log is empty.
	 */
	public static class Phone extends ContentProvider {
		/**
		 * Static so that person can seed rows from the test. Each provider instance's onCreate
		 * replaces it, so seeding has to come after every registration of this class.
		 */
		static SQLiteDatabase db;

		@Override
		public boolean onCreate() {
			// A null path gives an in-memory database that exists only as long as this handle.
			db = SQLiteDatabase.create(null);
			// One row per contact. The lookup key is written as "lk" plus the id, and every seeded
			// contact is starred 0 and visible 1 by these defaults.
			db.execSQL("CREATE TABLE raw (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT, starred INTEGER DEFAULT 0, in_visible_group INTEGER DEFAULT 1)");
			// One row per phone, e-mail or website value. person never sets data2, so each row
			// takes the default 2.
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY AUTOINCREMENT, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER DEFAULT 2, data15 BLOB)");
			// has_phone_number is computed from the data rows, so a contact with only a phone row,
			// like contact 2, still gets 1.
			db.execSQL("CREATE VIEW contacts AS SELECT _id, lookup, display_name, starred, 0 AS photo_id, in_visible_group,"
					+ " EXISTS (SELECT 1 FROM data WHERE contact_id = raw._id AND mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "') AS has_phone_number FROM raw");
			// Joins each data row to its contact and exposes data1 a second time as number, so
			// phone queries can ask for that column.
			db.execSQL("CREATE VIEW alldata AS SELECT data._id AS _id, contact_id, mimetype, data1, data2, data15, lookup, display_name, data1 AS number FROM data JOIN raw ON raw._id = contact_id");
			return true;
		}

		/**
		 * Inserts the contact, then one data row for each non-null value. For example, (2, name,
		 * phone, null, null) gives a single phone row. A repeated id fails on the primary key.
		 */
		static void person(int id, String name, String phone, String email, String website) {
			db.execSQL("INSERT INTO raw (_id, lookup, display_name) VALUES (?, ?, ?)", new Object[] {id, "lk" + id, name});
			data(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone);
			data(id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email);
			data(id, ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE, website);
		}

		private static void data(int id, String mimetype, String value) {
			// A null value leaves no row, so that kind of data is simply absent for the contact.
			if (value != null) {
				db.execSQL("INSERT INTO data (contact_id, mimetype, data1) VALUES (?, ?, ?)", new Object[] {id, mimetype, value});
			}
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// The call log always answers with no rows but with the requested columns.
			if (uri.getAuthority().equals(CallLog.AUTHORITY)) {
				return new MatrixCursor(projection);
			}
			// Dispatches on the path. contacts/filter/x does a prefix match on the name,
			// contacts/lookup/k matches the key, contacts/n matches the id, phone_lookup/number
			// matches a phone, and any other path reads the data rows.
			List<String> seg = uri.getPathSegments();
			SQLiteQueryBuilder q = new SQLiteQueryBuilder();
			if (seg.get(0).equals("contacts")) {
				q.setTables("contacts");
				if (seg.size() > 2 && seg.get(1).equals("filter")) {
					q.appendWhere("display_name LIKE ");
					// The escaped value makes LIKE 'be%'. SQLite's LIKE ignores ASCII case, so
					// this matches contact 1 and not contact 2.
					q.appendWhereEscapeString(seg.get(2) + "%");
				} else if (seg.size() > 2 && seg.get(1).equals("lookup")) {
					q.appendWhere("lookup = ");
					q.appendWhereEscapeString(seg.get(2));
				} else if (seg.size() > 1) {
					// A non-numeric segment throws NumberFormatException. A bare contacts path
					// gets no condition and returns every contact.
					q.appendWhere("_id = " + Long.parseLong(seg.get(1)));
				}
			} else if (seg.get(0).equals("phone_lookup")) {
				q.setTables("alldata");
				// Dashes are removed on both sides, so 0505550101 and 050-5550101 both find
				// contact 1.
				q.appendWhere("mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "' AND replace(data1, '-', '') = ");
				q.appendWhereEscapeString(seg.get(1).replace("-", ""));
			} else {
				q.setTables("alldata");
				// phones, emails and postals pick a mimetype. Any other second segment, or none,
				// leaves all data rows. No postal rows are ever seeded, so postals returns
				// nothing.
				String kind = seg.size() < 2 ? null : seg.get(1).equals("phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
						: seg.get(1).equals("emails") ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
						: seg.get(1).equals("postals") ? ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE : null;
				if (kind != null) {
					q.appendWhere("mimetype = '" + kind + "'");
				}
			}
			// Handed out as a copy: the app reads the rows on its own threads.
			try (Cursor c = q.query(db, projection, selection, args, null, null, sort)) {
				// Keeps the column names. Blobs are copied as byte arrays and every other value as
				// its string form, with nulls staying null.
				MatrixCursor copy = new MatrixCursor(c.getColumnNames());
				while (c.moveToNext()) {
					Object[] row = new Object[c.getColumnCount()];
					for (int i = 0; i < row.length; i++) {
						row[i] = c.getType(i) == Cursor.FIELD_TYPE_BLOB ? c.getBlob(i) : c.getString(i);
					}
					copy.addRow(row);
				}
				// The try block closes the SQLite cursor once the rows are copied, so the returned
				// cursor does not depend on it.
				return copy;
			}
		}

		/**
		 * The app's writes and type queries are accepted and ignored.
		 */
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues values) { return null; }
		@Override public int delete(Uri uri, String selection, String[] args) { return 0; }
		@Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
	}

	/**
	 * Both fields are set by startHome and stay null in tests that never call it.
	 */
	private MainActivity home;
	private EditText search;

	@Before
	public void phoneAndServer() throws ReflectiveOperationException {
		// The app's database singletons outlive a test in this JVM (one process per test class):
		// dropped, so that each test starts on its own fresh files like a new installation.
		for (Class<?> type : new Class<?>[] {DatabaseHelper.class, ContactsManager.class}) {
			// The lookup fails with NoSuchFieldException, and so errors the test, if either class
			// has no field of that name.
			Field instance = type.getDeclaredField("instance");
			instance.setAccessible(true);
			instance.set(null, null);
		}
		// The same class is registered under both authorities. The second registration creates a
		// new empty database that both instances then share through the static field, so seeding
		// follows it.
		Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Phone.class, CallLog.AUTHORITY);
		// Contact 1 has a phone, an e-mail and a website. Contact 2 has only a phone.
		Phone.person(1, "Bella Moore", "050-5550101", "bella@example.com", "http://bella.example.com");
		Phone.person(2, "Zed Quill", "050-5550202", null, null);
		Host.server();
		// A returning user: the help, the get-started offer and the call log migration are behind.
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("ShowHelpNext", false).commit();
		PreferenceStore.putBooleanValue("GSRegShown", true);
		PreferenceStore.putString("CallmyNameCurrentDatabaseVersion", "1");
		PreferenceStore.putBooleanValue("callogmigration", true);
	}

	/** Starts the app from the launcher and waits until the home screen is ready for input. */
	private void startHome() {
		// The splash screen must lead to MainActivity, or the cast throws.
		home = (MainActivity) Host.launch("com.lanleto.ui.screens.SplashActivity");
		search = (EditText) home.findViewById(ViewIds.SearchContactsEditText);
		// An enabled flag button is taken as the sign that the screen accepts input. The wait is
		// up to 10000 ms of looper time.
		assertTrue(until(() -> home.findViewById(ViewIds.countriesImage).isEnabled(), 10000));
		// The box shows the last term searched in this process; the tests start from an empty one.
		search.setText("");
		// The empty list's text confirms that clearing the box has taken effect.
		assertTrue(until(() -> shows("Nothing to display"), 10000));
		// Drops the intents started during launch, so later checks see only what the test
		// triggers.
		startedActivities();
	}

	/** Runs the main looper for the time on its clock while the app's threads work; true once the condition holds. */
	static boolean until(BooleanSupplier condition, long millis) {
		// Each round checks, then moves the looper clock by 20 ms and sleeps 20 ms of real time. A
		// limit of 1000 gives 50 rounds, and the condition is checked once more after the last
		// round.
		for (long t = 0; t < millis; t += 20) {
			if (condition.getAsBoolean()) {
				return true;
			}
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			sleep(20);
		}
		return condition.getAsBoolean();
	}

	static void run(long millis) {
		// The condition never holds, so this always runs for the full time.
		until(() -> false, millis);
	}

	static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Rethrown unchecked so that callers need no throws clause.
			throw new IllegalStateException(e);
		}
	}

	private boolean shows(String text) {
		// Compares whole strings from the list, not substrings.
		return Host.texts(home).contains(text);
	}

	/** The activities the app asked for since the last call. */
	static List<Intent> startedActivities() {
		List<Intent> out = new ArrayList<>();
		// getNextStartedActivity removes each intent it returns. The loop stops at the first null.
		for (Intent i = shadowOf(Host.app()).getNextStartedActivity(); i != null; i = shadowOf(Host.app()).getNextStartedActivity()) {
			out.add(i);
		}
		return out;
	}

	/** Waits for the next activity the app starts. */
	static Intent nextStarted(long millis) {
		// Collects across rounds until something arrives. Only the first intent is returned, the
		// rest are dropped, and the result is null on timeout.
		List<Intent> started = new ArrayList<>();
		until(() -> {
			started.addAll(startedActivities());
			return !started.isEmpty();
		}, millis);
		return started.isEmpty() ? null : started.get(0);
	}

	private ListView list() {
		return (ListView) home.findViewById(ViewIds.RecentList);
	}

	/** Clicks the row of the list that shows the text. */
	private void tapRow(String text, boolean longTap) {
		// Only rows currently laid out are children, so the adapter position is the first visible
		// position plus the child index. The same value is passed as the id.
		ListView list = list();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			if (textsOf(row).contains(text)) {
				int position = list.getFirstVisiblePosition() + i;
				if (longTap) {
					// The long-click listener is called directly and must be set.
					list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
				} else {
					list.performItemClick(row, position, position);
				}
				return;
			}
		}
		// The message lists every text on screen to show what was there instead.
		throw new AssertionError("no row shows " + text + ": " + Host.texts(home));
	}

	static List<String> textsOf(View view) {
		List<String> out = new ArrayList<>();
		// Views that are not visible, and everything under them, are skipped, as are empty texts.
		// A parent's text comes before its children's texts.
		if (view.getVisibility() == View.VISIBLE) {
			if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
				out.add(((TextView) view).getText().toString());
			}
			if (view instanceof ViewGroup) {
				for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
					out.addAll(textsOf(((ViewGroup) view).getChildAt(i)));
				}
			}
		}
		return out;
	}

	private static String contactName(Intent details) {
		// A missing contact id extra becomes -1.
		return ContactsManager.getInstance().getContactById(details.getIntExtra(IntentKeys.contactIdExtraKey, -1)).getName();
	}

	// ----------------------------------------------------------------------------------- J2

	@Test
	public void searchShowsDeviceContactsAndResolverNamesAndClearingRestoresTheList() {
		startHome();
		search.setText("be");
		// Waits for both the device section and the resolver section.
		assertTrue(until(() -> shows("Suggestions") && shows("Bella Moore"), 10000));
		List<String> texts = Host.texts(home);
		assertTrue(texts.toString(), texts.containsAll(List.of("My contacts", "Bella Moore", "050-5550101", "Suggestions", "ben", "Ben Cohen")));
		assertFalse(texts.contains("Zed Quill"));

		search.setText("");
		assertTrue(until(() -> shows("Nothing to display"), 10000));
		// An exact list: only the box's hint and the empty text remain, so no rows are left.
		assertEquals(List.of("[Search name or number]", "Nothing to display"), Host.texts(home));
	}

	@Test
	public void searchWaitsForItsTimerAndSkipsSingleLettersAndDialCodes() {
		startHome();
		search.setText("b");
		// A single letter starts no resolver search, even after a second of looper time.
		run(1000);
		assertFalse(shows("Suggestions"));

		// The "--" prefix marks a dial code, which is not searched.
		search.setText("--be");
		run(1000);
		assertFalse(shows("Suggestions"));

		// The device's contacts are filtered at once; the resolver is asked 250 ms after the last key.
		search.setText("be");
		// 200 ms is short of the 250 ms delay, so the resolver timer is not yet due.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// idle runs only what is due and does not move the clock, so only the device filter can
		// finish here.
		for (int i = 0; i < 500 && !shows("Bella Moore"); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		}
		assertTrue(shows("Bella Moore"));
		// Real time alone does not fire the timer, because it runs on the looper's clock.
		// Advancing the clock through until then brings the suggestions.
		sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(shows("Suggestions"));
		assertTrue(until(() -> shows("Suggestions"), 10000));
	}

	@Test
	public void aNameTheResolverDoesNotKnowShowsTheDeviceContactAlone() {
		startHome();
		search.setText("ze");
		assertTrue(until(() -> shows("Zed Quill"), 10000));
		// A full second passes so that the resolver has had time to answer.
		run(1000);
		assertFalse(shows("Suggestions"));
		assertTrue(shows("My contacts"));
	}

	// ----------------------------------------------------------------------------------- J3

	@Test
	public void callButtonDialsATypedNumberAndResolvesATypedNameFirst() {
		startHome();
		search.setText("0501234567");
		// A typed number enables the call button at once, with no search.
		assertTrue(home.findViewById(ViewIds.call_button).isEnabled());
		home.findViewById(ViewIds.call_button).performClick();
		Intent call = nextStarted(10000);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:0501234567", call.getDataString());

		search.setText("ben");
		assertTrue(until(() -> shows("Suggestions"), 10000));
		// A name is callable once the resolver offers a contact of exactly that name.
		assertTrue(home.findViewById(ViewIds.call_button).isEnabled());
		home.findViewById(ViewIds.call_button).performClick();
		Intent details = nextStarted(10000);
		assertEquals(FullDetailsScreen.class.getName(), details.getComponent().getClassName());
		// The details screen receives the contact of exactly the typed name.
		assertEquals("ben", contactName(details));
	}

	@Test
	public void aNameTheResolverDoesNotKnowCannotBeCalledAndSaysNotFoundWhenHandedToHome() {
		startHome();
		search.setText("nobody");
		run(1000);
		// An unknown name leaves the button disabled.
		assertFalse(home.findViewById(ViewIds.call_button).isEnabled());

		// Other parts of the app open the home screen with a name to resolve (extra NAME).
		Host.launch(new Intent(Host.app(), MainActivity.class).putExtra("NAME", "nobody"));
		// The lookup is asynchronous, so the test waits for a showing dialog.
		assertTrue(until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing(), 10000));
		assertTrue(textsOf(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("Not found"));
		// Nothing is started for a name that is not found.
		assertTrue(startedActivities().isEmpty());
	}

	@Test
	public void voiceSearchFillsTheSearchBox() {
		ResolveInfo recognizer = new ResolveInfo();
		recognizer.activityInfo = new ActivityInfo();
		recognizer.activityInfo.packageName = "com.example.speech";
		recognizer.activityInfo.name = "com.example.speech.Recognizer";
		// Registers a recognizer so that the package manager resolves the speech intent.
		shadowOf(Host.app().getPackageManager()).addResolveInfoForIntent(new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH), recognizer);
		startHome();
		home.findViewById(ViewIds.speach_button).performClick();
		ShadowActivity.IntentForResult asked = shadowOf(home).getNextStartedActivityForResult();
		assertEquals(RecognizerIntent.ACTION_RECOGNIZE_SPEECH, asked.intent.getAction());
		assertEquals(1234, asked.requestCode);

		Intent heard = new Intent().putStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS, new ArrayList<>(List.of("ben")));
		// The first recognized phrase is delivered as the activity result.
		shadowOf(home).receiveResult(asked.intent, Activity.RESULT_OK, heard);
		assertEquals("ben", search.getText().toString());
		assertTrue(until(() -> shows("Suggestions"), 10000));
	}

	/** Records the codes that reach UIManager's tech-code handler, which then runs as written. */
	@Implements(UIManager.class)
	public static class TechCodes {
		/**
		 * Static and shared by every test in the class, so the test that reads it clears it first.
		 */
		static final List<String> codes = new ArrayList<>();

		@RealObject
		UIManager real;

		@Implementation
		public void runTechCode(String code) {
			codes.add(code);
			// The reflector calls the real method past this shadow, so the app's behaviour stays
			// as written.
			reflector(Direct.class, real).runTechCode(code);
		}

		@ForType(UIManager.class)
		interface Direct {
			@org.robolectric.util.reflector.Direct
			void runTechCode(String code);
		}
	}

	@Test
	public void aDialCodeGoesToTheTechCodeHandlerAndIsNeitherSearchedNorCalled() {
		startHome();
		TechCodes.codes.clear();
		// The code passed on is the text after the prefix, "1234".
		search.setText("--1234");
		assertTrue(home.findViewById(ViewIds.call_button).isEnabled());
		home.findViewById(ViewIds.call_button).performClick();
		run(1000);
		// Exactly one code arrives, with no call started and no search done.
		assertEquals(List.of("1234"), TechCodes.codes);
		assertTrue(startedActivities().isEmpty());
		assertFalse(shows("Suggestions"));
	}

	// ----------------------------------------------------------------------------------- J4

	@Test
	public void tapShowsFullDetailsAndLongTapMenuSendsAnEmailWithTheSignature() {
		startHome();
		search.setText("be");
		assertTrue(until(() -> shows("Suggestions"), 10000));
		tapRow("Bella Moore", false);
		Intent details = nextStarted(10000);
		assertEquals(FullDetailsScreen.class.getName(), details.getComponent().getClassName());
		assertEquals("Bella Moore", contactName(details));

		tapRow("Bella Moore", true);
		// The long tap shows the newest dialog.
		AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
		List<Object> items = new ArrayList<>();
		for (int i = 0; i < menu.getListView().getAdapter().getCount(); i++) {
			items.add(menu.getListView().getAdapter().getItem(i));
		}
		// The item order gives the indexes that chooseFromLongTapMenu uses: 0 call, 1 SMS, 2
		// e-mail, 3 site, 4 details, 5 map.
		assertEquals(List.of("Call", "Send SMS", "Send e-mail", "Home site", "Full details", "Map"), items);
		menu.getListView().performItemClick(menu.getListView().getChildAt(2), 2, 2);
		Intent chooser = nextStarted(10000);
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The chooser wraps the real mail intent in its extra.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto", mail.getData().getScheme());
		assertEquals("bella@example.com", mail.getData().getSchemeSpecificPart());
		assertTrue(mail.getCharSequenceExtra(Intent.EXTRA_TEXT).toString().contains("Sent with Lanleto"));
	}

	private Intent longTapMenu(String row, int item) {
		chooseFromLongTapMenu(row, item);
		return nextStarted(10000);
	}

	/**
	 * Long-taps the row and clicks the menu item at that index. The item must be laid out as a
	 * child of the list.
	 */
	private void chooseFromLongTapMenu(String row, int item) {
		tapRow(row, true);
		ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		menu.performItemClick(menu.getChildAt(item), item, item);
	}

	@Test
	public void longTapMenuCallsTextsBrowsesAndMapsAResolverName() {
		startHome();
		search.setText("ben");
		assertTrue(until(() -> shows("Suggestions"), 10000));
		Intent call = longTapMenu("Ben Cohen", 0);
		assertEquals(Intent.ACTION_CALL, call.getAction());
		// These values come from the resolver's record, not from the phone's contacts.
		assertEquals("tel:+972527654321", call.getDataString());
		Intent sms = longTapMenu("Ben Cohen", 1);
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:+972527654321", sms.getDataString());
		Intent web = longTapMenu("Ben Cohen", 3);
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals("http://ben.example.org", web.getDataString());
		Intent map = longTapMenu("Ben Cohen", 5);
		assertEquals(Intent.ACTION_VIEW, map.getAction());
		assertTrue(map.getDataString(), map.getDataString().startsWith("geo:0,0?q=") && map.getDataString().contains("Haifa"));
	}

	@Test
	public void longTapMenuSaysWhatAContactLacks() {
		startHome();
		search.setText("ze");
		assertTrue(until(() -> shows("Zed Quill"), 10000));
		// Each message lines up by index with the menu item at the same position.
		String[] lacks = {"No e-mail application found", "No browser found", "No map application found"};
		int[] items = {2, 3, 5};
		for (int i = 0; i < items.length; i++) {
			// The previous dialog is remembered, so the wait below detects a new one.
			Dialog menu = ShadowDialog.getLatestDialog();
			chooseFromLongTapMenu("Zed Quill", items[i]);
			assertTrue(until(() -> ShadowDialog.getLatestDialog() != menu && ShadowDialog.getLatestDialog().isShowing(), 10000));
			Dialog message = ShadowDialog.getLatestDialog();
			// The message joins the contact's name and the missing item on two lines, with a
			// single OK button.
			assertEquals(List.of("Zed Quill\n" + lacks[i], "OK"), textsOf(message.getWindow().getDecorView()));
			message.dismiss();
		}
		assertTrue(startedActivities().isEmpty());
	}

	// ----------------------------------------------------------------------------------- J5

	@Test
	public void flagButtonListsTheDeploymentsAndTheChoiceSetsWhereNamesAreSearched() {
		startHome();
		// The flag button opens the home-location dialog.
		home.findViewById(ViewIds.countriesImage).performClick();
		run(300);
		Dialog dialog = ShadowDialog.getLatestDialog();
		List<String> texts = textsOf(dialog.getWindow().getDecorView());
		assertTrue(texts.toString(), texts.containsAll(List.of("Home location", "Israel", "United States")));

		((EditText) dialog.findViewById(ViewIds.search_field)).setText("unit");
		run(100);
		ListView places = (ListView) dialog.findViewById(ViewIds.listView1);
		assertEquals(List.of("United States"), textsOf(places));
		// Picking a place closes the dialog and sets the home location.
		places.performItemClick(places.getChildAt(0), 0, 0);
		run(500);
		assertFalse(dialog.isShowing());
		assertEquals("us", UIManager.getInstance().getHomeLocation());
		Bitmap flag = ((BitmapDrawable) ((ImageView) home.findViewById(ViewIds.countriesImage)).getDrawable()).getBitmap();
		// Samples the top-centre pixel of the new flag, with alpha masked off, against a fixed
		// colour.
		assertEquals(0xb22234, flag.getPixel(flag.getWidth() / 2, 0) & 0xffffff);

		search.setText("jo");
		// With the new location, the resolver offers names from that place.
		assertTrue(until(() -> shows("John Smith"), 10000));

		// Back to Israel, the first place listed: the choice lasts as long as the app's process,
		// which the other tests of this class share.
		search.setText("");
		home.findViewById(ViewIds.countriesImage).performClick();
		run(300);
		places = (ListView) ShadowDialog.getLatestDialog().findViewById(ViewIds.listView1);
		// Child 0 is the first place listed, which the earlier text check shows to be Israel.
		places.performItemClick(places.getChildAt(0), 0, 0);
		run(500);
		assertEquals("il", UIManager.getInstance().getHomeLocation());
		flag = ((BitmapDrawable) ((ImageView) home.findViewById(ViewIds.countriesImage)).getDrawable()).getBitmap();
		// The same pixel check confirms that the flag image changed back.
		assertEquals(0xffffff, flag.getPixel(flag.getWidth() / 2, 0) & 0xffffff);
	}

	// ----------------------------------------------------------------------------------- J27

	@Test
	public void searchProviderDialsTheNumberOfItsIntent() {
		// The number is the last segment of the content URI.
		Activity handler = Robolectric.buildActivity(SearchProviderHandler.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("content://com.lanleto.search/number/0501234567"))).setup().get();
		Intent dial = shadowOf(handler).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:0501234567", dial.getDataString());
		// The handler finishes after starting the dialer.
		assertTrue(handler.isFinishing());

		// An intent with no data starts nothing, and the handler still finishes.
		Activity empty = Robolectric.buildActivity(SearchProviderHandler.class, new Intent(Intent.ACTION_SEARCH)).setup().get();
		assertNull(shadowOf(empty).getNextStartedActivity());
		assertTrue(empty.isFinishing());
	}
}
