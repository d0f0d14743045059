/*
 * Robolectric tests that drive the favorites, recents, device-contacts and invite screens against
 * a fake phone, and check both what the lists show and what ContactsManager stores. Before each
 * test, phone() rebuilds PhoneBook's in-memory tables, drops the app's stored singletons and
 * registers PhoneBook under the contacts and call-log authorities. Tests must add people and calls
 * with person() and call() only after that reset. They then reach the home screen through the
 * splash and other screens through the popup-menu helper. rows() and names() read lists only after
 * forcing a layout pass, so the attached rows match the adapter's current data.
 */
package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.cache.ContactsCache;
import com.lanleto.cache.FilesManager;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.contacts.DatabaseHelper;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.TouchListView;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.ContactsActivity;
import com.lanleto.ui.screens.FavoritesActivity;
import com.lanleto.ui.screens.InviteActivity;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.util.PreferenceStore;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** J6 favorites, J7 recents, J8 device contacts, J9 invite, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ListsTest {

	/**
	 * The phone's contacts and call log: one small in-memory table per provider view, the caller's
	 * selection passed through.
	 */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Shared by the provider instances of both authorities and by the static helpers; reset()
		 * replaces it, so no Cursor or reference may be kept across tests.
		 */
		static SQLiteDatabase db;

		/**
		 * Closes the previous database before SQLiteDatabase.create(null) makes a new one that
		 * lives only in memory. The three tables carry just the columns the app's queries read.
		 * The phone_lookup view joins each contact to its phone data rows, so a contact with only
		 * an e-mail never matches a number lookup.
		 */
		static void reset() {
			if (db != null) {
				db.close();
			}
			db = SQLiteDatabase.create(null);
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
					+ " in_visible_group INTEGER DEFAULT 1, has_phone_number INTEGER, photo_id INTEGER)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, lookup TEXT, mimetype TEXT,"
					+ " data1 TEXT, data2 INTEGER, data15 BLOB)");
			db.execSQL("CREATE TABLE calls (_id INTEGER PRIMARY KEY, number TEXT, date INTEGER, type INTEGER, duration INTEGER)");
			db.execSQL("CREATE VIEW phone_lookup AS SELECT contacts._id AS _id, display_name, contacts.lookup AS lookup,"
					+ " data1 AS number FROM contacts JOIN data ON data.contact_id = contacts._id"
					+ " WHERE mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
		}

		/**
		 * Lowercases the name and turns each space into a dash, so "Anna Berg" gives
		 * "key-anna-berg". The invite tests compare the picked lookup keys against this same
		 * function.
		 */
		static String key(String name) {
			return "key-" + name.toLowerCase().replace(' ', '-');
		}

		/**
		 * Adds one contact row and then one data row for each non-null phone or e-mail, all under
		 * the same lookup key. has_phone_number is 1 only when a phone is given. Calling it twice
		 * with the same name gives two contacts that share a key.
		 */
		static void person(String name, String phone, String email) {
			String key = key(name);
			ContentValues c = new ContentValues();
			c.put("lookup", key);
			c.put("display_name", name);
			c.put("has_phone_number", phone == null ? 0 : 1);
			long id = db.insert("contacts", null, c);
			if (phone != null) {
				data(id, key, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone);
			}
			if (email != null) {
				data(id, key, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email);
			}
		}

		/**
		 * data2 is fixed at 2 for every row, phone and e-mail alike. Rows keep no photo, so data15
		 * stays null.
		 */
		private static void data(long id, String key, String mimetype, String value) {
			ContentValues d = new ContentValues();
			d.put("contact_id", id);
			d.put("lookup", key);
			d.put("mimetype", mimetype);
			d.put("data1", value);
			d.put("data2", 2);
			db.insert("data", null, d);
		}

		/**
		 * The _id of INTEGER PRIMARY KEY rises in insert order, so later calls get larger ids,
		 * whatever their date. Every call lasts 30, and date is whatever millisecond value the
		 * test passes.
		 */
		static void call(String number, int type, long date) {
			ContentValues c = new ContentValues();
			c.put("number", number);
			c.put("date", date);
			c.put("type", type);
			c.put("duration", 30);
			db.insert("calls", null, c);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			SQLiteQueryBuilder q = new SQLiteQueryBuilder();
			List<String> path = uri.getPathSegments();
			String first = path.isEmpty() ? "" : path.get(0);
			String last = path.isEmpty() ? "" : path.get(path.size() - 1);
			if (first.equals("calls")) {
				q.setTables("calls");
			} else if (first.equals("phone_lookup")) {
				q.setTables("phone_lookup");
				// The number is passed through appendWhereEscapeString, so it is quoted as a
				// literal value and never read as SQL.
				q.appendWhere("number = ");
				q.appendWhereEscapeString(last);
			} else if (first.equals("data")) {
				q.setTables("data");
				String kind = path.size() > 1 ? path.get(1) : "";
				if (kind.equals("phones")) {
					q.appendWhere("mimetype = '" + ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE + "'");
				} else if (kind.equals("emails")) {
					q.appendWhere("mimetype = '" + ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE + "'");
				} else if (kind.equals("postals")) {
					q.appendWhere("mimetype = '" + ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE + "'");
				}
			} else {
				q.setTables("contacts");
				if (path.size() > 2 && path.get(1).equals("filter")) {
					q.appendWhere("display_name LIKE ");
					q.appendWhereEscapeString("%" + path.get(2) + "%");
				} else if (path.size() > 2 && path.get(1).equals("lookup")) {
					q.appendWhere("lookup = ");
					q.appendWhereEscapeString(path.get(2));
				}
			}
			// No grouping or having. The caller's projection picks which columns come back, and a
			// null projection returns all of them.
			return q.query(db, projection, selection, args, null, null, sort);
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * The fake book is read-only: inserts return null and deletes and updates report zero
		 * rows.
		 */
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void phone() {
		// Must come first, so the providers registered below read a fresh database holding none of
		// the previous test's people.
		PhoneBook.reset();
		// every test is a new phone: the app's stores open afresh in this test's data folder, and
		// there are no lists of the app's older versions
		new FilesManager().save(ContactsCache.contactsKey, new ArrayList<DTOContact>());
		// Robolectric keeps statics across tests in one sandbox. Clearing these instances makes
		// the next getInstance build new ones over this test's data folder. The empty list saved
		// just before leaves no legacy contacts for the new cache to find.
		ReflectionHelpers.setStaticField(DatabaseHelper.class, "instance", null);
		ReflectionHelpers.setStaticField(ContactsManager.class, "instance", null);
		ReflectionHelpers.setStaticField(ContactsCache.class, "instance", null);
		// The same class is registered twice. Each authority gets its own instance, and both read
		// the static db.
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneBook.class, CallLog.AUTHORITY);
		// Without these grants, the screens would have no permission to read the fake contacts,
		// call log or phone state.
		shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.READ_PHONE_STATE);
		Host.server();
		// help was seen on an earlier start
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("ShowHelpNext", false).commit();
		// and the get-started registration offer too
		PreferenceStore.putBooleanValue("GSRegShown", true);
	}

	private static MainActivity home() {
		// Host.launch follows each activity the splash starts. With help and the registration
		// offer marked as seen, the chain should end on MainActivity; the assertion message names
		// whatever came up instead.
		Activity home = Host.launch("com.lanleto.ui.screens.SplashActivity");
		assertTrue(String.valueOf(home), home instanceof MainActivity);
		return (MainActivity) home;
	}

	/** Opens the home menu with its button and picks the item with this title. */
	private static Activity menu(MainActivity home, StringKey title) {
		// The click shows the popup that Robolectric records as the latest one. The item's
		// listener is called directly, as a tap would. If the item started an activity, that
		// activity is launched and returned; otherwise home is returned, as for clearing recents,
		// which only shows a dialog on home.
		home.findViewById(ViewIds.menu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		Menu menu = popup.getMenu();
		for (int i = 0; i < menu.size(); i++) {
			MenuItem item = menu.getItem(i);
			if (StringCache.get(title).equals(String.valueOf(item.getTitle()))) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
				popup.dismiss();
				Intent next = shadowOf(home).getNextStartedActivity();
				return next == null ? home : Host.launch(next);
			}
		}
		// Reached when no item's title equals the localized title, for example when StringCache
		// has no text for that key.
		throw new AssertionError("no menu item " + StringCache.get(title));
	}

	/** Finds the device contact from the home search, opens its full details and stars it. */
	private static void starFromHome(MainActivity home, String name) {
		EditText search = (EditText) home.findViewById(ViewIds.SearchContactsEditText);
		// Types the first four letters in lowercase ("Anna Berg" gives "anna"), so the name must
		// have at least four characters or substring throws.
		search.setText(name.substring(0, 4).toLowerCase());
		ListView list = (ListView) home.findViewById(ViewIds.RecentList);
		assertTrue(Host.waitFor(() -> names(list).contains(name), 5000));
		click(list, name);
		Intent[] details = new Intent[1];
		// The lambda stores each polled intent in the array so it can be launched afterwards. This
		// waits for the details screen that the row click asks the system to start.
		assertTrue(Host.waitFor(() -> (details[0] = shadowOf(Host.app()).getNextStartedActivity()) != null, 5000));
		Activity screen = Host.launch(details[0]);
		screen.findViewById(ViewIds.buttonFavorite).performClick();
		assertEquals(StringCache.get(StringKey.FAVADDEDTEXT), ShadowToast.getTextOfLatestToast());
		// Emptying the search brings the list back, so the next call starts from the full list.
		search.setText("");
	}

	/** What a user who starred the device contact from the app left behind: the stored contact, starred. */
	private static int star(String name) {
		// Does in one step what starFromHome does through the screens: loads the device contact by
		// PhoneBook's key, saves it as a new stored contact (-1) and marks it favorite. Calls in
		// sequence give the favorites their starting order.
		DTOContact contact = ContactsManager.getInstance().loadContactByLookupKey(PhoneBook.key(name));
		int id = ContactsManager.getInstance().saveContact(-1, contact);
		ContactsManager.getInstance().addFavorite(id);
		return id;
	}

	/** Lets the clock run, so animations end and posted work runs. */
	private static void idle(long millis) {
		// The main looper is paused, so posted and delayed work waits until its clock is moved.
		// idleFor moves the clock by millis and runs what falls due; the short settle then lets
		// background threads answer.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
		Host.settle(50);
	}

	/** The first text of each row the list shows. */
	private static List<String> names(ListView list) {
		List<String> out = new ArrayList<>();
		for (View row : rows(list)) {
			List<String> texts = texts(row);
			// A row with no text gives "", so each position in the result still matches a row.
			out.add(texts.isEmpty() ? "" : texts.get(0));
		}
		return out;
	}

	/** The rows on screen, after a layout pass; section headers (disabled) are left out. */
	private static List<View> rows(ListView list) {
		// Measures and lays out the whole window at its current size, so the ListView attaches
		// children for the adapter's latest data. Without the pass, its children can lag behind a
		// change. Only attached rows come back, so the fixed 360x640 screen decides how many rows
		// fit.
		View root = list.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(root.getHeight(), View.MeasureSpec.EXACTLY));
		root.layout(root.getLeft(), root.getTop(), root.getRight(), root.getBottom());
		List<View> out = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			// The height check leaves out rows that collapsed to a pixel or less, and isEnabled
			// leaves out section headers.
			if (row.getVisibility() == View.VISIBLE && row.getHeight() > 1 && row.isEnabled()) {
				out.add(row);
			}
		}
		return out;
	}

	/**
	 * Depth-first: a view's own text comes before its children's. Unlike Host.texts, hints are
	 * skipped, and so is any subtree that is not VISIBLE.
	 */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
		if (view.getVisibility() != View.VISIBLE) {
			return out;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			out.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out;
	}

	private static View row(ListView list, String name) {
		for (View row : rows(list)) {
			// The name must equal one whole text of the row; a name that is only part of a longer
			// text does not match.
			if (texts(row).contains(name)) {
				return row;
			}
		}
		throw new AssertionError("no row " + name + " in " + names(list));
	}

	private static void click(ListView list, String name) {
		View row = row(list, name);
		// Takes the position from the list itself, so any header offset is counted, and
		// performItemClick calls the item-click listener as a tap would.
		int position = list.getPositionForView(row);
		list.performItemClick(row, position, list.getItemIdAtPosition(position));
	}

	/** Answers the confirmation dialog the screen shows with yes; returns its title. */
	private static String confirm() {
		// The first settle lets the dialog show; the second lets the work started by yes finish
		// before the caller checks the list.
		Host.settle(100);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		String title = String.valueOf(shadowOf(dialog).getTitle());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		return title;
	}

	// J6
	@Test
	public void favoritesFromTheMenuListRemoveAndClear() {
		// Carla has only an e-mail, so the favorites row of a contact without a number is covered
		// too.
		PhoneBook.person("Anna Berg", "5550001111", "anna@example.org");
		PhoneBook.person("Boris Chen", "5550002222", null);
		PhoneBook.person("Carla Diaz", null, "carla@example.org");
		MainActivity home = home();
		starFromHome(home, "Anna Berg");
		starFromHome(home, "Boris Chen");
		starFromHome(home, "Carla Diaz");

		Activity favorites = menu(home, StringKey.FAVORITESTAB);
		assertTrue(favorites instanceof FavoritesActivity);
		ListView list = (ListView) favorites.findViewById(ViewIds.list_view);
		assertEquals(StringCache.get(StringKey.FAVORITESTAB), ((TextView) favorites.findViewById(ViewIds.title)).getText().toString());
		assertEquals(Arrays.asList("Anna Berg", "Boris Chen", "Carla Diaz"), names(list));
		assertTrue(texts(row(list, "Anna Berg")).contains("5550001111"));

		// edit: each row trades its call button for a remove button
		favorites.findViewById(ViewIds.edit_button).performClick();
		// Lets the edit-mode change finish before the remove buttons are looked up.
		idle(300);
		View remove = row(list, "Boris Chen").findViewById(ViewIds.remove_button);
		assertEquals(View.VISIBLE, remove.getVisibility());
		remove.performClick();
		assertEquals(StringCache.get(StringKey.FAVREMOVEDTEXT), ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("Anna Berg", "Carla Diaz"), names(list));
		favorites.findViewById(ViewIds.edit_button).performClick();
		idle(300);

		// clear all, confirmed; then again with nothing left to clear
		favorites.findViewById(ViewIds.clear_button).performClick();
		assertEquals(StringCache.get(StringKey.CLEARALLFAVTITLE), confirm());
		assertEquals(Arrays.asList(), names(list));
		// A second clear runs on an empty list and must still confirm cleanly, leaving zero
		// favorites.
		favorites.findViewById(ViewIds.clear_button).performClick();
		confirm();
		assertEquals(Arrays.asList(), names(list));
		assertEquals(0, ContactsManager.getInstance().countFavorites());
	}

	// J6: the order a drag leaves is the order stored and shown
	@Test
	public void aFavoriteDraggedByItsGrabberKeepsItsNewPlace() {
		PhoneBook.person("Anna Berg", "5550001111", null);
		PhoneBook.person("Boris Chen", "5550002222", null);
		PhoneBook.person("Carla Diaz", "5550003333", null);
		MainActivity home = home();
		star("Anna Berg");
		star("Boris Chen");
		int carla = star("Carla Diaz");
		Activity favorites = menu(home, StringKey.FAVORITESTAB);
		TouchListView list = (TouchListView) favorites.findViewById(ViewIds.list_view);
		favorites.findViewById(ViewIds.edit_button).performClick();
		// Edit mode is what shows the grabbers, so the drag can start only after it.
		idle(300);

		// Carla's grabber is dragged up to the top of the list and let go
		View row = row(list, "Carla Diaz");
		View grabber = row.findViewById(ViewIds.tlv_grabber);
		assertEquals(View.VISIBLE, grabber.getVisibility());
		// x is the grabber's centre and y the row's centre in list coordinates, where the gesture
		// starts.
		float x = grabber.getLeft() + grabber.getWidth() / 2f;
		float y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Moves up in 20-pixel steps until half a row above the list's top. For a row 60 tall with
		// its top at 120, y is 150 and the moves run 150, 130, and so on down to -10, with the
		// release at -30, so the drop lands on the first place.
		for (float to = y; to > row.getHeight() / 2f - row.getHeight(); to -= 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, x, to, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, x, row.getHeight() / 2f - row.getHeight(), 0));
		Host.settle(100);

		assertEquals(Arrays.asList("Carla Diaz", "Anna Berg", "Boris Chen"), names(list));
		// Column 1 of the first stored favorite row must be Carla's contact id, so the new order
		// is also the one stored.
		Cursor stored = ContactsManager.getInstance().getFavoriteRows();
		stored.moveToFirst();
		assertEquals(carla, stored.getInt(1));
		stored.close();
	}

	/** The call-type icons a home row shows, as drawable ids. */
	private static List<Integer> icons(View row) {
		// View keeps the id given to setBackgroundResource in the private field
		// mBackgroundResource, so each indicator child yields its drawable id.
		ViewGroup frame = (ViewGroup) row.findViewById(ViewIds.indicationFrame);
		List<Integer> out = new ArrayList<>();
		for (int i = 0; i < frame.getChildCount(); i++) {
			out.add((Integer) ReflectionHelpers.getField(frame.getChildAt(i), "mBackgroundResource"));
		}
		return out;
	}

	// J7, on a first start: a new app process (its own sandbox), no singleton of an earlier test
	@Test
	@Config(instrumentedPackages = "process.firstrun")
	public void recentCallsShowOnHomeWithTheirCallTypesAndClearKeepsThem() {
		PhoneBook.person("Anna Berg", "5550001111", null);
		PhoneBook.person("Boris Chen", "5550002222", null);
		PhoneBook.person("Carla Diaz", null, "carla@example.org");
		// The calls are 3, 2 and 1 hours old and Carla's recent 1 minute, so newest first gives
		// Carla, Boris, the unknown 5559998888 (shown as its number) and Anna.
		long now = System.currentTimeMillis();
		PhoneBook.call("5550001111", CallLog.Calls.INCOMING_TYPE, now - 3 * 3600000);
		PhoneBook.call("5559998888", CallLog.Calls.OUTGOING_TYPE, now - 2 * 3600000);
		PhoneBook.call("5550002222", CallLog.Calls.MISSED_TYPE, now - 3600000);

		// an e-mail sent to Carla from the app is a recent of the app's own
		int carla = ContactsManager.getInstance().saveContact(-1, ContactsManager.getInstance().loadContactByLookupKey(PhoneBook.key("Carla Diaz")));
		ContactsManager.getInstance().insertRecent(carla, now - 60000, 1000);
		// the first start copies the phone's call log; the home screen shows them as soon as that
		// ends, newest first, each with its call-type icon
		MainActivity home = home();
		ListView list = (ListView) home.findViewById(ViewIds.RecentList);
		// Rows and their icons can arrive in separate passes, so the wait also needs the fourth
		// row's single icon.
		assertTrue(HomeTest.until(() -> names(list).size() == 4 && icons(rows(list).get(3)).size() == 1, 5000));
		assertEquals(Arrays.asList("Carla Diaz", "Boris Chen", "5559998888", "Anna Berg"), names(list));
		assertEquals(Arrays.asList(DrawableResources.item_indicator_email), icons(row(list, "Carla Diaz")));
		assertEquals(Arrays.asList(DrawableResources.item_indicator_missed), icons(row(list, "Boris Chen")));
		assertEquals(Arrays.asList(DrawableResources.item_indicator_outgoing), icons(row(list, "5559998888")));
		assertEquals(Arrays.asList(DrawableResources.item_indicator_incoming), icons(row(list, "Anna Berg")));

		// "Clear recents" drops what the app recorded; the phone's own calls stay
		menu(home, StringKey.CLEARALLTITLE);
		assertEquals(StringCache.get(StringKey.CLEARALLTITLE), confirm());
		// Only Carla's recent, the one the app recorded, goes; the three copied from the call log
		// stay.
		assertTrue(Host.waitFor(() -> names(list).size() == 3, 3000));
		assertEquals(Arrays.asList("Boris Chen", "5559998888", "Anna Berg"), names(list));
		// and again, with nothing of its own left to clear
		menu(home, StringKey.CLEARALLTITLE);
		confirm();
		assertTrue(Host.waitFor(() -> names(list).size() == 3, 3000));
	}

	// J7: what the call log becomes
	@Test
	public void callLogMigrationNamesKnownNumbersAndJoinsPrivateOnes() {
		PhoneBook.person("Anna Berg", "5550001111", null);
		// Dates rise from 1000 to 4000, so newest first the two negative numbers lead, and both
		// come out as "Private Number".
		PhoneBook.call("5550001111", CallLog.Calls.INCOMING_TYPE, 1000);
		PhoneBook.call("5559998888", CallLog.Calls.OUTGOING_TYPE, 2000);
		PhoneBook.call("-1", CallLog.Calls.INCOMING_TYPE, 3000);
		PhoneBook.call("-2", CallLog.Calls.MISSED_TYPE, 4000);
		ContactsManager cm = ContactsManager.getInstance();
		// -1 as the last id read means the whole log is copied.
		cm.migrateCallLog(-1);
		assertEquals(Arrays.asList("Private Number", "Private Number", "5559998888", "Anna Berg"), recents());
		assertEquals(Arrays.asList(2, 10, 10), contactTypes("Anna Berg", "5559998888", "Private Number"));

		// later runs read only the calls after the last one read
		PhoneBook.call("5559998888", CallLog.Calls.INCOMING_TYPE, 5000);
		// The stored last log id limits this run to the call added at 5000, which becomes the
		// newest recent.
		cm.migrateCallLog(com.lanleto.logic.CallerIdSettings.getInstance().getLastLogId());
		assertEquals(Arrays.asList("5559998888", "Private Number", "Private Number", "Anna Berg"), recents());

		// removing a recent removes that row of the recents list
		Cursor c = cm.getRecentsCursor();
		c.moveToFirst();
		// The value in column 11 of the newest recent is what deleteRecent takes, so the 5000 call
		// is removed and the earlier order comes back.
		cm.deleteRecent(c.getInt(11));
		c.close();
		assertEquals(Arrays.asList("Private Number", "Private Number", "5559998888", "Anna Berg"), recents());
	}

	private static List<String> recents() {
		List<String> out = new ArrayList<>();
		Cursor c = ContactsManager.getInstance().getRecentsCursor();
		while (c.moveToNext()) {
			// Column 0 holds the name the recents list shows, or the number when no contact
			// matches.
			out.add(c.getString(0));
		}
		c.close();
		return out;
	}

	private static List<Integer> contactTypes(String... names) {
		List<Integer> out = new ArrayList<>();
		for (String name : names) {
			// The assertion message names the contact whenever the search finds nothing. Only the
			// first row's column 1 is kept.
			Cursor c = ContactsManager.getInstance().searchContacts(name);
			assertTrue(name, c.moveToFirst());
			out.add(c.getInt(1));
			c.close();
		}
		return out;
	}

	// J8
	@Test
	public void deviceContactsFromTheMenuWithTheSearchFilter() {
		PhoneBook.person("Carla Diaz", null, "carla@example.org");
		// The lowercase "anna" must still sort before "Boris", so the order shown ignores case.
		PhoneBook.person("anna Berg", "5550001111", null);
		PhoneBook.person("Boris Chen", "5550002222", null);
		MainActivity home = home();
		Activity contacts = menu(home, StringKey.CONTACTSTAB);
		assertTrue(contacts instanceof ContactsActivity);
		ListView list = (ListView) contacts.findViewById(ViewIds.ListView1);
		assertTrue(Host.waitFor(() -> names(list).size() == 3, 3000));
		assertEquals(Arrays.asList("anna Berg", "Boris Chen", "Carla Diaz"), names(list));

		EditText search = (EditText) contacts.findViewById(ViewIds.contacts_search);
		search.setText("bor");
		assertTrue(Host.waitFor(() -> names(list).equals(Arrays.asList("Boris Chen")), 3000));
		// The clear control empties the field and brings back all three contacts.
		contacts.findViewById(ViewIds.x_layout).performClick();
		assertEquals("", search.getText().toString());
		assertTrue(Host.waitFor(() -> names(list).size() == 3, 3000));
	}

	// J9
	@Test
	public void invitePickedContactsBySmsThenEmail() {
		// Anna has both a number and an address, Boris only a number, and Carla only an address.
		PhoneBook.person("Anna Berg", "5550001111", "anna@example.org");
		PhoneBook.person("Boris Chen", "5550002222", null);
		PhoneBook.person("Carla Diaz", null, "carla@example.org");
		MainActivity home = home();
		Activity contacts = menu(home, StringKey.CONTACTSTAB);
		ListView list = (ListView) contacts.findViewById(ViewIds.ListView1);
		assertTrue(Host.waitFor(() -> names(list).size() == 3, 3000));

		// the invite button turns the list into a picking list
		Button invite = (Button) contacts.findViewById(ViewIds.invite_button);
		invite.performClick();
		idle(500);
		assertEquals(StringCache.get(StringKey.CANCEL), invite.getText().toString());
		Button done = (Button) contacts.findViewById(ViewIds.invitedo_button);
		assertEquals(View.VISIBLE, done.getVisibility());
		click(list, "Anna Berg");
		click(list, "Carla Diaz");
		done.performClick();
		ShadowActivity.IntentForResult picked = shadowOf(contacts).getNextStartedActivityForResult();
		// The picked lookup keys travel as the "contactarray" extra of a request for a result.
		assertEquals(9009, picked.requestCode);
		assertEquals(Arrays.asList(PhoneBook.key("Anna Berg"), PhoneBook.key("Carla Diaz")),
				Arrays.asList(picked.intent.getStringArrayExtra("contactarray")));

		// the invite screen: SMS to those with a number, then e-mail to those with an address only
		Activity screen = Host.launch(picked.intent);
		assertTrue(screen instanceof InviteActivity);
		assertTrue(Host.texts(screen).contains("One contact was invited by SMS"));
		assertTrue(Host.texts(screen).contains("One contact was invited by e-mail"));
		screen.findViewById(ViewIds.inviteaction_button).performClick();
		ShadowActivity.IntentForResult sms = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(9002, sms.requestCode);
		assertEquals(Intent.ACTION_SENDTO, sms.intent.getAction());
		// Anna has a number, so she is sent an SMS and gets no e-mail. The message body carries
		// the app's invite link.
		assertEquals("sms:5550001111", sms.intent.getData().toString());
		assertTrue(sms.intent.getStringExtra("sms_body").contains(UIManager.getInstance().getInviteLink()));
		// A cancelled SMS still moves on to the e-mail step, and a cancelled e-mail still ends the
		// screen with RESULT_OK.
		shadowOf(screen).receiveResult(sms.intent, Activity.RESULT_CANCELED, null);
		ShadowActivity.IntentForResult mail = shadowOf(screen).getNextStartedActivityForResult();
		assertEquals(9001, mail.requestCode);
		assertEquals(Intent.ACTION_SEND, mail.intent.getAction());
		assertEquals(Arrays.asList("carla@example.org"), Arrays.asList(mail.intent.getStringArrayExtra(Intent.EXTRA_EMAIL)));
		shadowOf(screen).receiveResult(mail.intent, Activity.RESULT_CANCELED, null);
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());

		// back on the contacts, the picking list is left
		shadowOf(contacts).receiveResult(picked.intent, Activity.RESULT_OK, null);
		idle(500);
		assertEquals(StringCache.get(StringKey.INVITEBUTTON), invite.getText().toString());
		assertEquals(View.GONE, done.getVisibility());
	}

	// J9: the favorites' invite mode, and an invite of contacts that have neither number nor address
	@Test
	public void favoritesInviteModeAndAnInviteWithoutDetailsEndsOk() {
		PhoneBook.person("Anna Berg", "5550001111", null);
		// Dan has neither a number nor an address, so the invite screen below starts nothing.
		PhoneBook.person("Dan Evans", null, null);
		MainActivity home = home();
		star("Anna Berg");
		star("Dan Evans");
		Activity favorites = menu(home, StringKey.FAVORITESTAB);
		ListView list = (ListView) favorites.findViewById(ViewIds.list_view);
		favorites.findViewById(ViewIds.invite_button).performClick();
		assertEquals(View.VISIBLE, favorites.findViewById(ViewIds.recentsSearchBar).getVisibility());
		assertTrue(Host.waitFor(() -> names(list).size() == 2, 3000));
		EditText search = (EditText) favorites.findViewById(ViewIds.contacts_search);
		search.setText("dan");
		assertTrue(Host.waitFor(() -> names(list).equals(Arrays.asList("Dan Evans")), 3000));
		click(list, "Dan Evans");
		// Clearing the search keeps the pick already made, as the "contactarray" checked next
		// shows.
		favorites.findViewById(ViewIds.x_layout).performClick();
		assertEquals("", search.getText().toString());
		assertTrue(Host.waitFor(() -> names(list).size() == 2, 3000));
		Button done = (Button) favorites.findViewById(ViewIds.clear_button);
		assertEquals(StringCache.get(StringKey.DONE), done.getText().toString());
		done.performClick();
		ShadowActivity.IntentForResult picked = shadowOf(favorites).getNextStartedActivityForResult();
		assertEquals(Arrays.asList(PhoneBook.key("Dan Evans")), Arrays.asList(picked.intent.getStringArrayExtra("contactarray")));

		Activity screen = Host.launch(picked.intent);
		screen.findViewById(ViewIds.inviteaction_button).performClick();
		assertEquals(null, shadowOf(screen).getNextStartedActivity());
		assertTrue(screen.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		shadowOf(favorites).receiveResult(picked.intent, Activity.RESULT_OK, null);
		// After the result comes back, the search bar hides and the full favorites list returns.
		assertEquals(View.GONE, favorites.findViewById(ViewIds.recentsSearchBar).getVisibility());
		assertEquals(Arrays.asList("Anna Berg", "Dan Evans"), names(list));
	}

	// an older version's lists (status 1 recent, 2 favorite) move into the new store on the first start
	@Test
	public void legacyRecentsAndFavoritesMoveIntoTheNewStore() {
		DTOContact anna = legacy("Anna Berg");
		// The same contact goes in as both a recent and a favorite. Boris, added last, is listed
		// first among recents.
		ContactsCache.getInstance().addContact(anna, 1);
		ContactsCache.getInstance().addContact(anna, 2);
		ContactsCache.getInstance().addContact(legacy("Boris Chen"), 1);
		assertEquals(Arrays.asList("Anna Berg"), legacyNames(UIManager.loadFavoriteContacts()));
		assertEquals(Arrays.asList("Boris Chen", "Anna Berg"), legacyNames(UIManager.loadRecentContacts()));

		MainActivity home = home();
		// The legacy recents list empties once home has moved its contents into the new store.
		assertTrue(Host.waitFor(() -> UIManager.loadRecentContacts().isEmpty(), 5000));
		assertEquals(Arrays.asList(), legacyNames(UIManager.loadFavoriteContacts()));
		// both became stored contacts of the resolver, Anna also a favorite
		assertEquals(Arrays.asList(1, 1), contactTypes("Anna Berg", "Boris Chen"));
		Activity favorites = menu(home, StringKey.FAVORITESTAB);
		assertEquals(Arrays.asList("Anna Berg"), names((ListView) favorites.findViewById(ViewIds.list_view)));
	}

	private static DTOContact legacy(String name) {
		DTOContact contact = new DTOContact();
		contact.setName(name);
		// Only the name and the namespace are set, "il" being the deployment that Host.server's
		// preferences point to.
		contact.setcNamespace("il");
		return contact;
	}

	private static List<String> legacyNames(List<DTOContact> contacts) {
		List<String> out = new ArrayList<>();
		for (DTOContact c : contacts) {
			out.add(c.getName());
		}
		return out;
	}
}
