/*
 * Robolectric tests that drive the app's share screen and its call-name reservation flow from a
 * cold launch, checking both what the screens show and what the server at Host.server() recorded.
 * PhoneBook serves the contact picker from an in-memory SQLite database, which phone() refills
 * with three people before each test, after which it grants permissions, fixes the device id and
 * marks onboarding as done. Tests reach screens through homeMenu, then pick and next move from
 * share to picker to reserve form, leaving the picker and the form's intent in fields so a result
 * can be handed back. Server state is read over HTTP with get.
 */
package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.facebook.Session;
import com.lanleto.logic.AppManager;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.notifications.NotificationController;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.ui.screens.PickContactsActivity;
import com.lanleto.ui.screens.PictureViewActivity;
import com.lanleto.ui.screens.ReserveActivity;
import com.lanleto.ui.screens.ShareActivity;
import com.lanleto.util.HashUtil;
import com.lanleto.util.PreferenceStore;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import standin.StandInServer;

/**
 * J10 sharing the app (SMS, e-mail, Facebook post, QR picture) and J11 reserving call names for
 * contacts (picker, captcha, per-contact results), with the stand-in server as the provisioning
 * service and the Facebook Graph.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class ShareTest {
	/**
	 * Set as the shadow TelephonyManager's device id in phone(); the tests expect the app to
	 * identify itself by DID, its MD5 from HashUtil, both in the invite link and when looking up
	 * the captcha the server issued.
	 */
	private static final String IMEI = "356938035643809";
	private static final String DID = HashUtil.md5(IMEI);

	/**
	 * Assigned in phone() before each test; used for the captcha a device was shown and for the
	 * port of the HTTP checks.
	 */
	private StandInServer server;

	/** The phone's contacts: a small table of contacts and one of their data rows. */
	public static class PhoneBook extends ContentProvider {
		/**
		 * Static so the static helpers that fill it and every provider instance registered in
		 * phone() share one database; reset() replaces it before each test, so rows never carry
		 * over between tests.
		 */
		static SQLiteDatabase db;

		static void reset() {
			// A null path makes SQLite open a fresh in-memory database.
			db = SQLiteDatabase.create(null);
			// in_visible_group and has_phone_number default to 1, so every contact inserted by
			// person() counts as visible and as having a phone number.
			db.execSQL("CREATE TABLE contacts (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
					+ " in_visible_group INTEGER DEFAULT 1, has_phone_number INTEGER DEFAULT 1)");
			db.execSQL("CREATE TABLE data (_id INTEGER PRIMARY KEY, contact_id INTEGER, mimetype TEXT, data1 TEXT, data2 INTEGER DEFAULT 2)");
		}

		/**
		 * Inserts one contact plus one phone row and one e-mail row; the lookup key is derived
		 * from the name, e.g. "Dana Roth" gives "key-dana-roth". A null e-mail still inserts an
		 * e-mail data row, only with a null data1.
		 */
		static void person(String name, String phone, String email) {
			ContentValues c = new ContentValues();
			c.put("lookup", "key-" + name.toLowerCase().replace(' ', '-'));
			c.put("display_name", name);
			long id = db.insert("contacts", null, c);
			data(id, ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE, phone);
			data(id, ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE, email);
		}

		/**
		 * Links the row to its contact through contact_id, the id returned by the contacts insert.
		 */
		private static void data(long id, String mimetype, String value) {
			ContentValues d = new ContentValues();
			d.put("contact_id", id);
			d.put("mimetype", mimetype);
			d.put("data1", value);
			db.insert("data", null, d);
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		/**
		 * Routes by the URI's path segments: "data/phones", "data/emails" and "data/postals"
		 * filter data rows by mimetype, "contacts/lookup/<key>" filters contacts by lookup key,
		 * and any other path, such as the call log's "calls" under the same provider, gets an
		 * empty cursor.
		 */
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			SQLiteQueryBuilder q = new SQLiteQueryBuilder();
			List<String> path = uri.getPathSegments();
			if (!path.isEmpty() && path.get(0).equals("data")) {
				q.setTables("data");
				// A bare "data" path, or an unknown kind, leaves type null, so all data rows are
				// returned unfiltered.
				String kind = path.size() > 1 ? path.get(1) : "";
				String type = kind.equals("phones") ? ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE
						: kind.equals("emails") ? ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE
						: kind.equals("postals") ? ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE : null;
				if (type != null) {
					// appendWhereEscapeString quotes the value, so the mimetype is compared as an
					// SQL string literal; the caller's selection is ANDed with it by the builder.
					q.appendWhere("mimetype = ");
					q.appendWhereEscapeString(type);
				}
			} else if (!path.isEmpty() && path.get(0).equals("contacts")) {
				q.setTables("contacts");
				// Only the third segment is used as the key; any segments after it, such as a
				// contact id, are ignored.
				if (path.size() > 2 && path.get(1).equals("lookup")) {
					q.appendWhere("lookup = ");
					q.appendWhereEscapeString(path.get(2));
				}
			} else {
				// With no projection asked for, the empty cursor still has one _id column.
				return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
			}
			try {
				// The caller's selection, arguments and sort order pass straight through; there is
				// no grouping.
				return q.query(db, projection, selection, args, null, null, sort);
			} catch (SQLiteException e) {
				// columns this small phone book does not keep (photos): nothing
				return new MatrixCursor(projection != null ? projection : new String[] {"_id"});
			}
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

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
		// The table is reset before people are added, and the same provider answers both the
		// contacts and the call log authorities.
		PhoneBook.reset();
		PhoneBook.person("Dana Roth", "052-3334455", "dana.roth@example.org");
		// Omer has no e-mail address
		PhoneBook.person("Omer Tal", "054-9998877", null);
		PhoneBook.person("Yael Bar", "050-1112233", "yael@example.org");
		Robolectric.setupContentProvider(PhoneBook.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(PhoneBook.class, CallLog.AUTHORITY);
		// Granted up front so the app reads contacts, call log and phone state without a
		// permission prompt.
		shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		// Fixes the device id the app reads, and thereby DID.
		shadowOf(tm).setDeviceId(IMEI);
		server = Host.server();
		// a returning user: help, the get-started offer and the call log migration are behind
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("ShowHelpNext", false).commit();
		PreferenceStore.putBooleanValue("GSRegShown", true);
		PreferenceStore.putBooleanValue("callogmigration", true);
	}

	/** Ann signed in on an earlier start (the data set's owner of the phone). */
	private static void signedIn() {
		// "il" is the same namespace the checks later query under /il/services.
		CallerIdSettings.saveUserDetails("ann", "il", "ann-pass", "R1001");
	}

	// ------------------------------------------------------------------------------------ J10

	/** Share by SMS, e-mail and Facebook carries the invite link; the QR row shows the picture. */
	@Test
	@Config(instrumentedPackages = "process.share1")
	public void shareBySmsMailFacebookAndQr() throws Exception {
		signedIn();
		ShareActivity share = (ShareActivity) homeMenu("Share");
		List<String> texts = Host.texts(share);
		assertTrue(texts.toString(), texts.containsAll(List.of("Facebook", "E-mail", "SMS", "QR code", "Reserve call names")));
		Host.screenshot(share, "J10-share");
		// The invite link the share texts must carry, naming this phone's DID as the inviter.
		String link = "http://127.0.0.1:18080/download/?invitor_did=" + DID;

		share.findViewById(ViewIds.sms_layout).performClick();
		// getNextStartedActivity pops started intents one at a time, so each click's intent must
		// be read before the next click.
		Intent sms = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:", sms.getDataString());
		assertEquals("I use Lanleto to see who calls me. Get it too: My call name is ann.\n" + link, sms.getStringExtra("sms_body"));

		share.findViewById(ViewIds.mail_layout).performClick();
		Intent chooser = shadowOf(share).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The e-mail goes out through a chooser; the actual send intent rides inside it as
		// EXTRA_INTENT.
		Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, mail.getAction());
		assertEquals("text/html", mail.getType());
		assertTrue(String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)),
				String.valueOf(mail.getCharSequenceExtra(Intent.EXTRA_TEXT)).contains("127.0.0.1:18080/download"));

		share.findViewById(ViewIds.fb_layout).performClick();
		// The post happens asynchronously, so the test polls up to 5000 ms for the confirmation
		// toast.
		assertTrue(Host.waitFor(() -> "Posted to Facebook".equals(String.valueOf(ShadowToast.getTextOfLatestToast())), 5000));
		// the post is on the owner's wall now
		String feed = get("https://graph.facebook.com/me/feed?access_token=" + Session.getActiveSession().getAccessToken());
		assertTrue(feed, feed.startsWith("{\"data\":[{\"id\":\"100001_"));
		assertTrue(feed, feed.contains("\"name\":\"Lanleto caller ID\",\"description\":\"My call name is ann.. Get it too\","
				+ "\"link\":\" http://127.0.0.1:18080/download\""));

		// One notification tag is expected per share channel used above.
		assertTrue(NotificationController.getInstance().getTags().containsAll(List.of(NotificationController.TAG_SHARE_SMS,
				NotificationController.TAG_SHARE_EMAIL, NotificationController.TAG_SHARE_FACEBOOK)));

		share.findViewById(ViewIds.qr_layout).performClick();
		// The QR row starts a picture screen, which Host.launch then runs.
		Activity qr = Host.launch(shadowOf(share).getNextStartedActivity());
		assertTrue(String.valueOf(qr), qr instanceof PictureViewActivity);
		// find searches depth-first and returns the first ImageView in the window.
		ImageView picture = (ImageView) find(qr.getWindow().getDecorView(), ImageView.class);
		assertNotNull(picture);
		// A width over 100 px shows a real bitmap was drawn, which native graphics mode makes
		// possible.
		assertTrue(((BitmapDrawable) picture.getDrawable()).getBitmap().getWidth() > 100);
		Host.screenshot(qr, "J10-qr");
	}

	// ------------------------------------------------------------------------------------ J11

	/** Pick two contacts, name them, type the captcha: both reserved, Done closes form and picker. */
	@Test
	@Config(instrumentedPackages = "process.share2")
	public void reserveCallNamesForTwoContacts() throws Exception {
		signedIn();
		// Row 0 is then named dana.roth and row 1 omer.tal, so the test relies on the form listing
		// Dana first.
		ReserveActivity reserve = reserveFor("Dana Roth", "Omer Tal");
		ListView list = (ListView) reserve.findViewById(ViewIds.ListView1);
		name(list, 0, "dana.roth");
		name(list, 1, "omer.tal");
		typeCaptcha(reserve);
		reserve.findViewById(ViewIds.go_button).performClick();

		// The enabled Done button marks the end of the reservation; go is disabled at the same
		// time.
		assertTrue(Host.waitFor(() -> reserve.findViewById(ViewIds.finish_button).isEnabled(), 5000));
		assertFalse(reserve.findViewById(ViewIds.go_button).isEnabled());
		assertEquals(View.VISIBLE, row(list, 0).findViewById(ViewIds.ok_layout).getVisibility());
		assertEquals(View.VISIBLE, row(list, 1).findViewById(ViewIds.ok_layout).getVisibility());
		// check_callname reports a reserved name this way and a free one as "is_avail".
		assertEquals("IS_Blocked_Reserved_", callname("dana.roth"));
		assertEquals("IS_Blocked_Reserved_", callname("omer.tal"));
		assertTrue(NotificationController.getInstance().getTags().contains(NotificationController.EVENT_RESERVE));
		Host.screenshot(reserve, "J11-reserved");

		reserve.findViewById(ViewIds.finish_button).performClick();
		assertTrue(reserve.isFinishing());
		assertEquals(9867, shadowOf(reserve).getResultCode());
		// Hands the form's result to the picker under the intent next() recorded, which is what
		// lets the picker close as well.
		shadowOf(picker).receiveResult(reserveIntent, shadowOf(reserve).getResultCode(), shadowOf(reserve).getResultIntent());
		assertTrue(picker.isFinishing());
	}

	/** Signed out, the reserve row is grey and asks to sign in instead of opening the picker. */
	@Test
	@Config(instrumentedPackages = "process.share6")
	public void signedOutUserIsAskedToSignInFirst() {
		ShareActivity share = (ShareActivity) homeMenu("Share");
		// Grey text marks the reserve row as unavailable while signed out.
		assertEquals(Color.GRAY, ((TextView) share.findViewById(ViewIds.reserve)).getCurrentTextColor());
		share.findViewById(ViewIds.reserve_layout).performClick();
		assertEquals("Please sign in first", ShadowToast.getTextOfLatestToast());
		// Nothing is started at all, not even the picker.
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	/** An empty captcha reserves nothing: the bubble says so at the field and a new captcha comes. */
	@Test
	@Config(instrumentedPackages = "process.share3")
	public void emptyCaptchaShowsWrongCaptchaAndANewOne() throws Exception {
		signedIn();
		ReserveActivity reserve = reserveFor("Yael Bar");
		name((ListView) reserve.findViewById(ViewIds.ListView1), 0, "yael.bar");
		// The captcha is read only to know its value; the field is left empty.
		String first = captcha(reserve);
		reserve.findViewById(ViewIds.go_button).performClick();

		// The wrong-captcha message appears in the latest popup window shown in the app.
		assertTrue(Host.waitFor(() -> bubble() != null && bubble().isShowing() && texts(bubble().getContentView()).contains("Wrong captcha"), 5000));
		Host.screenshot(reserve, "J11-wrong-captcha");
		// The server issuing a new captcha for DID is seen as a change from the first one.
		assertTrue(Host.waitFor(() -> !first.equals(server.captchaFor(DID)), 5000));
		assertEquals("is_avail", callname("yael.bar"));
		assertFalse(reserve.findViewById(ViewIds.finish_button).isEnabled());
		ListView list = (ListView) reserve.findViewById(ViewIds.ListView1);
		// The row's name field stays editable so the user can try again.
		assertTrue(row(list, 0).findViewById(ViewIds.name).isEnabled());
	}

	/** The form asks for the deployment list when the app has none yet, and has it at once for the captcha. */
	@Test
	@Config(instrumentedPackages = "process.share5")
	public void formWithoutTheDeploymentListYetStillGetsTheCaptcha() throws Exception {
		signedIn();
		pick("Yael Bar");
		// The deployment list is cleared after picking and before next() opens the form, so the
		// form starts without one.
		ReflectionHelpers.setStaticField(AppManager.class, "globalSettingsList", null);
		ReserveActivity reserve = next();
		assertNotNull(captcha(reserve));
		assertEquals("il", UIManager.getGlobalList().get(0).getDeploymentId());
	}

	/** A name reserved before fails on its own row, whose error mark opens the bubble; the other is reserved. */
	@Test
	@Config(instrumentedPackages = "process.share4")
	public void nameAlreadyReservedFailsOnItsRow() throws Exception {
		signedIn();
		// Runs before this phone picks, so dana.roth is already taken when the form submits.
		reserveElsewhere("dana.roth");
		ReserveActivity reserve = reserveFor("Dana Roth", "Omer Tal");
		ListView list = (ListView) reserve.findViewById(ViewIds.ListView1);
		name(list, 0, "dana.roth");
		name(list, 1, "omer.tal");
		typeCaptcha(reserve);
		reserve.findViewById(ViewIds.go_button).performClick();

		assertTrue(Host.waitFor(() -> row(list, 0).findViewById(ViewIds.error_layout).getVisibility() == View.VISIBLE, 5000));
		assertEquals(View.VISIBLE, row(list, 1).findViewById(ViewIds.ok_layout).getVisibility());
		assertFalse(reserve.findViewById(ViewIds.finish_button).isEnabled());
		// The form's success result code is not set when any row fails.
		assertNotEquals(9867, shadowOf(reserve).getResultCode());

		row(list, 0).findViewById(ViewIds.error_layout).performClick();
		assertTrue(bubble().isShowing());
		assertTrue(texts(bubble().getContentView()).toString(), String.join("\n", texts(bubble().getContentView())).contains("dana.roth"));
		Host.screenshot(reserve, "J11-name-reserved");
	}

	// -------------------------------------------------------------------------------- helpers

	private PickContactsActivity picker;
	/**
	 * picker and reserveIntent are set by pick() and next() so a test can pass the form's result
	 * back to the picker that started it.
	 */
	private Intent reserveIntent;

	/** Launcher -> home -> menu item. */
	private static Activity homeMenu(String title) {
		// The splash screen must land on MainActivity, which depends on the preferences phone()
		// set.
		Activity home = Host.launch("com.lanleto.ui.screens.SplashActivity");
		assertTrue(String.valueOf(home), home instanceof MainActivity);
		home.findViewById(ViewIds.menu_button).performClick();
		// Clicking the menu button shows a popup menu; the item is chosen by calling its click
		// listener directly, then the popup is dismissed.
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			if (title.equals(String.valueOf(popup.getMenu().getItem(i).getTitle()))) {
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
				popup.dismiss();
				// The menu item started its screen from the home activity; that intent is launched
				// here.
				return Host.launch(shadowOf(home).getNextStartedActivity());
			}
		}
		throw new AssertionError("no menu item " + title);
	}

	/** Share -> reserve row -> the picker, where the contacts are ticked -> Next -> the reserve form. */
	private ReserveActivity reserveFor(String... names) throws Exception {
		pick(names);
		return next();
	}

	private void pick(String... names) throws Exception {
		ShareActivity share = (ShareActivity) homeMenu("Share");
		share.findViewById(ViewIds.reserve_layout).performClick();
		picker = (PickContactsActivity) Host.launch(shadowOf(share).getNextStartedActivity());
		ListView list = (ListView) picker.findViewById(ViewIds.ListView1);
		// Without measure and layout the list has no child rows and getChildCount is 0.
		layout(list);
		for (String name : names) {
			View row = null;
			// Only rows laid out in the 640 px window are searched, and the last one whose texts
			// include the name wins.
			for (int i = 0; i < list.getChildCount(); i++) {
				if (texts(list.getChildAt(i)).contains(name)) {
					row = list.getChildAt(i);
				}
			}
			assertNotNull("no row " + name, row);
			((CheckBox) row.findViewById(ViewIds.checkBox1)).performClick();
		}
		Host.screenshot(picker, "J11-pick");
	}

	private ReserveActivity next() {
		picker.findViewById(ViewIds.next_button).performClick();
		// The picker starts the form for a result with request code 10; the same start is then
		// read from the application's started intents to get the intent to launch.
		assertEquals(10, shadowOf(picker).getNextStartedActivityForResult().requestCode);
		reserveIntent = shadowOf(Host.app()).getNextStartedActivity();
		ReserveActivity reserve = (ReserveActivity) Host.launch(reserveIntent);
		layout((ListView) reserve.findViewById(ViewIds.ListView1));
		return reserve;
	}

	/**
	 * 360 by 640 matches the w360dp-h640dp-mdpi qualifier, where one dp is one pixel.
	 */
	private static void layout(ListView list) {
		View root = list.getRootView();
		root.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.EXACTLY));
		root.layout(0, 0, 360, 640);
	}

	private static View row(ListView list, int position) {
		// A fresh layout pass first, so rows reflect any change since the last one; position is a
		// child index, which matches the adapter position only while the list is at the top.
		layout(list);
		return list.getChildAt(position);
	}

	/** The user types the call name into the contact's row. */
	private static void name(ListView list, int position, String cname) {
		((EditText) row(list, position).findViewById(ViewIds.name)).setText(cname);
	}

	/** The captcha the server showed this phone, once its picture is on the form. */
	private String captcha(ReserveActivity reserve) {
		// Waits up to 5000 ms until the server has issued a captcha for DID and the form shows its
		// picture.
		assertTrue(Host.waitFor(() -> server.captchaFor(DID) != null
				&& ((ImageView) reserve.findViewById(ViewIds.captcha)).getDrawable() != null, 5000));
		return server.captchaFor(DID);
	}

	private void typeCaptcha(ReserveActivity reserve) {
		((EditText) reserve.findViewById(ViewIds.captcha_filed)).setText(captcha(reserve));
	}

	private static PopupWindow bubble() {
		return shadowOf(Host.app()).getLatestPopupWindow();
	}

	/** What the provisioning service says of a call name now. */
	private String callname(String cname) {
		String json = get("http://127.0.0.1:" + server.port() + "/il/services/check_callname?cname=" + cname);
		// Pulls out the value of the "result" field; if the pattern does not match, for example
		// because the body spans several lines, the whole body comes back unchanged.
		return json.replaceAll(".*\"result\":\"([^\"]*)\".*", "$1");
	}

	/** Someone else reserved this call name earlier (with a captcha of their own). */
	private void reserveElsewhere(String cname) {
		String base = "http://127.0.0.1:" + server.port() + "/il/services/";
		get(base + "generate_captcha?did=elsewhere");
		String xml = get(base + "remote_reserve?did=elsewhere&captcha_code=" + server.captchaFor("elsewhere") + "&md_cname_1=" + cname
				+ "&cnamespace_1=il&md_primary_phone_1=0527778899");
		// A reserved-token field in the reply means the name was taken.
		assertTrue(xml, xml.contains("md_reserved_token"));
	}

	private static String get(String url) {
		// Reads the whole response body as UTF-8; the stream is closed by the try-with-resources.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		} catch (Exception e) {
			// Any failure becomes an unchecked exception carrying the URL, so the test fails
			// showing which request broke.
			throw new IllegalStateException(url, e);
		}
	}

	/**
	 * Checks the view itself before its children and returns null when no view of that type
	 * exists.
	 */
	private static View find(View view, Class<?> type) {
		if (type.isInstance(view)) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/**
	 * Collects non-empty texts depth-first, parent before children; EditText and Button are
	 * TextViews, so typed text and button labels are included.
	 */
	private static List<String> texts(View view) {
		List<String> out = new ArrayList<>();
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
}
