/*
 * Drives the app's caller ID under Robolectric by acting as the phone: it sets the telephony
 * state, sends the call broadcasts, runs the services the app asks for and launches the activities
 * it starts. The nested provider answers every contacts query from static maps, so each test can
 * make a number a phone contact or record what the app writes. setUp clears that shared state,
 * registers the provider, starts the server, launches the splash screen and stores the deployment
 * preferences, in that order, before any call. A test then typically calls ring, then runService,
 * then waits for the overlay window that micro finds, and then follows it to the call screen, the
 * missed-call notification, full details or the toast.
 */
package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.net.Uri;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanleto.util.PreferenceStore;
import com.lanleto.widgetframework.CallScreen;
import com.lanleto.widgetframework.CallService;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowWindowManagerImpl;

/**
 * J18-J21, J26: caller ID on a call (micro window, call screen), missed call, full details and the
 * legacy toast. The test plays the phone: it sets the call state, sends the broadcasts the system
 * sends and runs the services and activities the app asks for.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-mdpi")
public class CallTest {
	/** Ben Cohen of the stand-in's data set, as his number shows on an Israeli phone. */
	static final String BEN = "0527654321";
	/**
	 * A number the tests never put in the phone contacts; the resolver does not know it either, so
	 * no caller ID is shown for it.
	 */
	static final String UNKNOWN = "0529999999";

	/** The phone's contacts: display names by number; every query is answered from them. */
	public static class PhoneContacts extends ContentProvider {
		/**
		 * Keyed by the number exactly as it arrives as the last path segment of a PhoneLookup
		 * filter URI; static, so it outlives a test and setUp must clear it.
		 */
		static final Map<String, String> names = new HashMap<>();
		/**
		 * Every insert in order; its size gives the id in the URI insert returns.
		 */
		static final List<ContentValues> inserted = new ArrayList<>();
		/** Raw contacts the contacts app saved: _id, contact_id, display_name. */
		static final List<Object[]> raw = new ArrayList<>();

		@Override
		public boolean onCreate() {
			// Returning true reports the provider as ready; its state is static and needs no
			// setup.
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Matched by string prefix, so RawContacts URIs with an appended id or path land here
			// too; the three fixed columns ignore the projection and must match the layout of the
			// rows in raw.
			if (uri.toString().startsWith(ContactsContract.RawContacts.CONTENT_URI.toString())) {
				MatrixCursor cursor = new MatrixCursor(new String[] {"_id", "contact_id", "display_name"});
				for (Object[] row : raw) {
					// With no selection args every raw row comes back; otherwise only rows whose
					// contact_id, as text, equals the first arg, e.g. a row {11, 7, name} matches
					// args {"7"}.
					if (args == null || String.valueOf(row[1]).equals(args[0])) {
						cursor.addRow(row);
					}
				}
				return cursor;
			}
			// Any other URI answers with the requested columns, or _id alone when projection is
			// null, and with no rows unless the lookup below matches, so an unknown number reads
			// as not a contact.
			MatrixCursor cursor = new MatrixCursor(projection == null ? new String[] {"_id"} : projection);
			if (uri.toString().startsWith(ContactsContract.PhoneLookup.CONTENT_FILTER_URI.toString())
					&& names.containsKey(uri.getLastPathSegment())) {
				Object[] row = new Object[cursor.getColumnCount()];
				for (int i = 0; i < row.length; i++) {
					// Every column gets "1" except DISPLAY_NAME, which gets the stored name; e.g.
					// projection {_id, display_name} for a stored number yields the row {"1",
					// name}.
					row[i] = cursor.getColumnName(i).equals(ContactsContract.PhoneLookup.DISPLAY_NAME) ? names.get(uri.getLastPathSegment()) : "1";
				}
				cursor.addRow(row);
			}
			return cursor;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// A copy is kept, so later changes to the caller's values object do not reach the
			// record.
			inserted.add(new ContentValues(values));
			// The URI ends in the 1-based count of inserts so far, e.g. the third insert returns
			// the given URI plus "/3".
			return Uri.withAppendedPath(uri, String.valueOf(inserted.size()));
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			// Deletes and updates change nothing and report zero rows.
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	@Before
	public void setUp() {
		// The provider's collections are static and would carry rows from the previous test, so
		// they are emptied first.
		PhoneContacts.names.clear();
		PhoneContacts.inserted.clear();
		PhoneContacts.raw.clear();
		// From here on the app's queries against the contacts authority reach PhoneContacts.
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		Host.server();
		// The server is started before the splash screen is launched, the same order AppRunner
		// uses.
		Host.launch("com.lanleto.ui.screens.SplashActivity");
		// the deployment the user chose on the home screen (J5); the get-started offer was seen (J15)
		PreferenceStore.putString("DEPLOYMENT-ID", "il");
		PreferenceStore.putString("CNAMESPACE", "il");
		PreferenceStore.putBooleanValue("GSRegShown", true);
	}

	// ------------------------------------------------------------------ the phone's part

	static TelephonyManager telephony() {
		return (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
	}

	/** The phone changes its call state and tells the apps (PHONE_STATE). */
	static void callState(int state, String stateName, String number) {
		// The shadow is updated before the broadcast goes out, so a receiver that asks
		// TelephonyManager sees the same state and number as the extras carry.
		shadowOf(telephony()).setCallState(state, number);
		Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED).putExtra(TelephonyManager.EXTRA_STATE, stateName);
		// A null number leaves the extra out altogether, as on idle or offhook changes; ring(null)
		// uses this for a call whose number is withheld.
		if (number != null) {
			intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
		}
		Host.app().sendBroadcast(intent);
		// Lets the receivers and whatever they post run before the caller checks the result.
		Host.settle(100);
	}

	static void ring(String number) {
		callState(TelephonyManager.CALL_STATE_RINGING, TelephonyManager.EXTRA_STATE_RINGING, number);
	}

	/** Runs the service the app started, as the system would, and lets activities bind to it. */
	static CallService runService() {
		// The next service intent the app started; null when it started none, which several tests
		// assert.
		Intent intent = shadowOf(Host.app()).getNextStartedService();
		if (intent == null) {
			return null;
		}
		// Created and then given the intent once, with flags 0 and start id 1, as the system would
		// deliver it.
		CallService service = Robolectric.buildService(CallService.class, intent).create().startCommand(0, 1).get();
		// Registering the service's binder for its component makes later bindService calls from
		// activities reach this same instance.
		shadowOf(Host.app()).setComponentNameAndServiceForBindService(new ComponentName(Host.app(), CallService.class), service.onBind(intent));
		return service;
	}

	/** The micro caller-ID window the app put on the screen, or null. */
	static ViewGroup micro() {
		WindowManager wm = (WindowManager) Host.app().getSystemService(Context.WINDOW_SERVICE);
		// The shadow lists the views the app added to the window manager; the overlay is the first
		// one holding the avatar.
		for (View view : ((ShadowWindowManagerImpl) Shadow.extract(wm)).getViews()) {
			if (view.findViewById(ViewIds.avatarImageView) != null) {
				return (ViewGroup) view;
			}
		}
		return null;
	}

	static String text(View root, int id) {
		TextView view = (TextView) root.findViewById(id);
		// Null both when the view is missing and when it is not visible, so asserting null checks
		// that a text is hidden.
		return view == null || view.getVisibility() != View.VISIBLE ? null : view.getText().toString();
	}

	static void shot(View view, String name) throws Exception {
		// Measured within 360×640, the configured screen at mdpi, and laid out at that size, since
		// a view outside an activity window may never have been laid out.
		view.measure(View.MeasureSpec.makeMeasureSpec(360, View.MeasureSpec.AT_MOST), View.MeasureSpec.makeMeasureSpec(640, View.MeasureSpec.AT_MOST));
		view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
		// At least 1×1, because a bitmap cannot be created with a zero width or height.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()), Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		File dir = new File("target/screens");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".png"))) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
	}

	/** Ben calls: the micro window shows him. */
	static ViewGroup benRings() {
		ring(BEN);
		assertNotNull(runService());
		// The overlay appears asynchronously, so the window is polled for up to five seconds until
		// it exists and shows the name.
		assertTrue(Host.waitFor(() -> micro() != null && "Ben Cohen".equals(text(micro(), ViewIds.nameTextView)), 5000));
		return micro();
	}

	/** Tap on the micro window's avatar: the full call screen. */
	static CallScreen openCallScreen(ViewGroup micro) {
		// Clicking only records the intent the app started; the test reads it and launches the
		// activity itself.
		micro.findViewById(ViewIds.avatarImageView).performClick();
		Host.settle(100);
		Intent intent = shadowOf(Host.app()).getNextStartedActivity();
		assertNotNull(intent);
		assertEquals("CallScreen.incoming", intent.getAction());
		assertEquals(BEN, intent.getStringExtra("phone"));
		CallScreen screen = (CallScreen) Host.launch(intent);
		assertTrue(Host.waitFor(() -> Host.texts(screen).contains("Ben Cohen"), 5000));
		return screen;
	}

	// ------------------------------------------------------------------ J18

	@Test
	public void knownCallerShowsMicroWindowAndItsAvatarOpensTheCallScreen() throws Exception {
		ViewGroup micro = benRings();
		// his photo replaces the default avatar
		ImageView avatar = (ImageView) micro.findViewById(ViewIds.avatarImageView);
		// The placeholder's constant state is compared by identity: once the photo has loaded, the
		// avatar's drawable has a different one.
		android.graphics.drawable.Drawable.ConstantState placeholder = Host.app().getResources().getDrawable(DrawableResources.default_avatar).getConstantState();
		assertTrue(Host.waitFor(() -> avatar.getDrawable().getConstantState() != placeholder, 5000));
		shot(micro, "J18-micro-callerid");

		CallScreen screen = openCallScreen(micro);
		assertNull("the micro window closes", micro());
		List<String> texts = Host.texts(screen);
		assertTrue(texts.toString(), texts.contains("Herzl 5, Haifa"));
		assertTrue(texts.toString(), texts.contains("Answer"));
		// and the map of his address
		assertTrue(Host.waitFor(() -> mapShown(screen), 5000));
		Host.screenshot(screen, "J18-callscreen-incoming");
	}

	/** The address panel's map image arrived. */
	static boolean mapShown(Activity activity) {
		android.graphics.drawable.Drawable map = ((ImageView) activity.findViewById(ViewIds.mapWidgetMapImageView)).getDrawable();
		// The map counts only once a BitmapDrawable with a bitmap is set, so an empty view or
		// another drawable type reads as not shown.
		return map instanceof android.graphics.drawable.BitmapDrawable && ((android.graphics.drawable.BitmapDrawable) map).getBitmap() != null;
	}

	// ------------------------------------------------------------------ J19

	static boolean shown(Activity activity, int id) {
		View view = activity.findViewById(id);
		// Present and visible; an absent view reads as not shown.
		return view != null && view.getVisibility() == View.VISIBLE;
	}

	static void proximity(float distance) {
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
		// One value, the distance, sent to every listener registered on the sensor manager.
		android.hardware.SensorEvent event = org.robolectric.shadows.SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(android.hardware.Sensor.TYPE_PROXIMITY)).setValues(new float[] {distance}).build();
		shadowOf(sensors).sendSensorEventToListeners(event);
	}

	@Test
	public void answeredCallGoesFromIncomingToInCallToPostCallControls() throws Exception {
		android.hardware.SensorManager sensors = (android.hardware.SensorManager) Host.app().getSystemService(Context.SENSOR_SERVICE);
		// Added first so that getDefaultSensor finds a proximity sensor, both for the call screen
		// and for proximity().
		shadowOf(sensors).addSensor(org.robolectric.shadows.ShadowSensor.newInstance(android.hardware.Sensor.TYPE_PROXIMITY));
		CallScreen screen = openCallScreen(benRings());
		assertTrue(shown(screen, ViewIds.controllerPreCall));
		// away from the ear the screen stays on, at the ear it may go off
		proximity(8f);
		assertTrue(CallService.wakeLock.isHeld());
		proximity(0f);
		assertFalse(CallService.wakeLock.isHeld());
		assertFalse(shown(screen, ViewIds.controllerInCall));

		screen.findViewById(ViewIds.controllerAnswerButton).performClick();
		// The answer button alone does not change the call state, so the test then reports offhook
		// as the phone would.
		callState(TelephonyManager.CALL_STATE_OFFHOOK, TelephonyManager.EXTRA_STATE_OFFHOOK, null);
		// The in-call controls show and the timer text ends in "min" within three seconds.
		assertTrue(Host.waitFor(() -> shown(screen, ViewIds.controllerInCall) && text(screen.getWindow().getDecorView(), ViewIds.controllerInCallTimerText).endsWith("min"), 3000));
		assertFalse(shown(screen, ViewIds.controllerPreCall));
		screen.findViewById(ViewIds.controllerInCallMute).performClick();
		screen.findViewById(ViewIds.controllerInCallSpeaker).performClick();
		AudioManager audio = (AudioManager) Host.app().getSystemService(Context.AUDIO_SERVICE);
		assertTrue(audio.isMicrophoneMute());
		assertTrue(audio.isSpeakerphoneOn());
		Host.screenshot(screen, "J19-callscreen-incall");

		// Idle after offhook ends an answered call.
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
		// post-call form: no call controls (the "identify profile" button needs a social match)
		assertFalse(shown(screen, ViewIds.controllerInCall));
		assertFalse(shown(screen, ViewIds.controllerPreCall));
		Host.screenshot(screen, "J19-callscreen-postcall");
		// two seconds after the call the screen closes by itself; an answered call is no missed call
		assertTrue(Host.waitFor(screen::isFinishing, 4000));
		// Same tag and id as missedCallNotification.
		assertNull(shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("missedcall", 78532));
	}

	@Test
	public void answerThatDoesNotTakeOffersToTurnCallerIdOff() {
		CallScreen screen = openCallScreen(benRings());
		screen.findViewById(ViewIds.controllerAnswerButton).performClick();
		// still ringing two seconds later
		org.robolectric.shadows.ShadowLooper.idleMainLooper(2, java.util.concurrent.TimeUnit.SECONDS);
		android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertNotNull(dialog);
		assertTrue(dialog.isShowing());
		// the phone is turned while the offer shows: the screen comes back with it, and its answer counts
		android.os.Bundle state = new android.os.Bundle();
		// onSaveInstanceState is protected, so it is called reflectively; the bundle then
		// recreates the screen from the same intent, as after a rotation.
		org.robolectric.util.ReflectionHelpers.callInstanceMethod(screen, "onSaveInstanceState",
				org.robolectric.util.ReflectionHelpers.ClassParameter.from(android.os.Bundle.class, state));
		CallScreen turned = Robolectric.buildActivity(CallScreen.class, screen.getIntent()).setup(state).get();
		// The offer shows again on the recreated screen.
		dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((android.app.AlertDialog) dialog).getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		Host.settle(100);
		// The positive answer stores "disabled" under the mode key and closes the screen.
		assertEquals("disabled", PreferenceStore.getString("com.lanleto.socialcallerid.modeSelection", null));
		assertTrue(turned.isFinishing());

		// caller ID is off now: the next call starts nothing
		shadowOf(Host.app()).clearStartedServices();
		ring(BEN);
		assertNull(shadowOf(Host.app()).getNextStartedService());
	}

	// ------------------------------------------------------------------ J20

	static Notification missedCallNotification() {
		// Null while no missed-call notification with this tag and id is posted.
		return shadowOf((NotificationManager) Host.app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification("missedcall", 78532);
	}

	/** The caller rings and nobody answers: the missed-call notification. */
	static Notification missedCall(String number, String name) {
		ring(number);
		assertNotNull(runService());
		assertTrue(Host.waitFor(() -> micro() != null && name.equals(text(micro(), ViewIds.nameTextView)), 5000));
		// Idle straight after ringing, with no offhook between, makes the call unanswered.
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
		assertTrue(Host.waitFor(() -> missedCallNotification() != null, 5000));
		return missedCallNotification();
	}

	/** The user taps the notification; the system gives the screen it ends on the window focus. */
	static Activity tap(Notification notification) {
		// The notification's content intent is launched directly, and the focus change is
		// delivered by hand, since the test plays the system.
		Activity shown = Host.launch(shadowOf(notification.contentIntent).getSavedIntent());
		shown.onWindowFocusChanged(true);
		return shown;
	}

	@Test
	public void unansweredCallPostsMissedCallNotificationThatOpensTheCaller() throws Exception {
		Notification notification = missedCall(BEN, "Ben Cohen");
		// The title uses the call name rather than the full name.
		assertEquals("Missed call from ben", notification.extras.getString(Notification.EXTRA_TITLE));

		Activity shown = tap(notification);
		assertTrue(shown instanceof com.lanleto.widgetframework.FullDetailsScreen);
		// The number shows in local form with a dash, e.g. 0527654321 as 052-7654321.
		assertTrue(Host.waitFor(() -> Host.texts(shown).contains("052-7654321"), 3000));
		assertTrue(Host.texts(shown).contains("Ben Cohen"));
		assertNull("opening it clears it", missedCallNotification());
		Host.screenshot(shown, "J20-missed-call-opened");
	}

	// ------------------------------------------------------------------ J21

	@Test
	public void fullDetailsShowTheCallersRowsAndAddHimToTheContacts() throws Exception {
		Activity details = tap(missedCall("0541234567", "Ann Levi"));
		assertTrue(Host.texts(details).toString(), Host.waitFor(() -> Host.texts(details).contains("ann@example.org"), 5000));
		List<String> texts = Host.texts(details);
		assertTrue(texts.toString(), texts.containsAll(java.util.Arrays.asList("Ann Levi", "054-1234567", "Dizengoff 10, Tel Aviv", "ann@example.org", "http://ann.example.org")));
		// The extra social container must sit in a visible parent and hold one entry.
		ViewGroup skype = (ViewGroup) details.findViewById(ViewIds.widgetfdextrasocialcontainer);
		assertEquals(View.VISIBLE, ((View) skype.getParent()).getVisibility());
		assertEquals(1, skype.getChildCount());
		assertTrue(Host.waitFor(() -> mapShown(details), 5000));
		Host.screenshot(details, "J21-fulldetails");

		// The contact id the details screen was opened for; -1 if the extra is missing.
		int contactId = details.getIntent().getIntExtra(com.lanleto.util.IntentKeys.contactIdExtraKey, -1);
		details.findViewById(ViewIds.buttonFavorite).performClick();
		// Each click toggles the favorite mark, checked through ContactsManager.
		assertTrue(com.lanleto.logic.contacts.ContactsManager.getInstance().isFavorite(contactId));
		details.findViewById(ViewIds.buttonFavorite).performClick();
		assertFalse(com.lanleto.logic.contacts.ContactsManager.getInstance().isFavorite(contactId));

		// profile button: create a phone contact from the caller
		details.findViewById(ViewIds.buttonProfile).performClick();
		android.app.AlertDialog choice = (android.app.AlertDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		// The first entry of the choice dialog creates a new contact.
		assertEquals("Create new contact", choice.getListView().getAdapter().getItem(0));
		shadowOf(choice).clickOnItem(0);
		Intent insert = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("ann@example.org", insert.getStringExtra("email"));
		assertEquals("Dizengoff 10, Tel Aviv", insert.getStringExtra("postal"));
		// The phone goes out in international form, e.g. 0541234567 as +972541234567.
		assertEquals("+972541234567", insert.getStringExtra("phone"));
		// the contacts app saves it and answers with the new contact
		PhoneContacts.raw.add(new Object[] {11, 7, insert.getStringExtra("name")});
		shadowOf(details).receiveResult(insert, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
		// the app adds the caller's call name, photo and web site to the new contact
		List<String> rows = new ArrayList<>();
		for (ContentValues row : PhoneContacts.inserted) {
			// Every data row the app inserts must belong to that raw contact.
			assertEquals(11, (int) row.getAsInteger(ContactsContract.Data.RAW_CONTACT_ID));
			rows.add(row.getAsString(ContactsContract.Data.MIMETYPE) + " " + row.getAsString(ContactsContract.Data.DATA1));
		}
		// Three rows in this order: the call name as a website, a photo row whose DATA1 is null,
		// then the caller's web site.
		assertEquals(java.util.Arrays.asList(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + " cname:ann@il",
				ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE + " null",
				ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE + " http://ann.example.org"), rows);
	}

	/** A birthday on today's date reads "Today", and a logo sent as bare base64 still names the caller. */
	@Test
	public void birthdayTodayAndABareBase64LogoReadAsSent() throws Exception {
		// Midnight today thirty years back, so the month and day are today's.
		long birthday = new org.joda.time.DateTime().withTimeAtStartOfDay().minusYears(30).getMillis();
		assertEquals(com.lanleto.logic.strings.StringCache.get(com.lanleto.logic.strings.StringKey.TODAY),
				com.lanleto.util.RelativeDateFormatter.formatRelative(birthday));

		// The logo is base64 of 48 bytes with no prefix; only the full name is asserted.
		String reply = "<cmnp><response status=\"2000\" id=\"1\"><contact><name>ann</name><full-name>Ann Levi</full-name>"
				+ "<logo>" + java.util.Base64.getEncoder().encodeToString(new byte[48]) + "</logo></contact></response></cmnp>";
		com.lanleto.network.items.NetworkResponse<?> parsed = new com.lanleto.network.parser.ResolveParser()
				.parse(new java.io.ByteArrayInputStream(reply.getBytes("UTF-8")));
		assertEquals("Ann Levi", ((com.lanleto.DTO.DTOContact) parsed.getData()).getFullName());
	}

	// ------------------------------------------------------------------ J26

	static android.widget.Toast toast() {
		// The latest toast shown, or null when none was.
		return org.robolectric.shadows.ShadowToast.getLatestToast();
	}

	@Test
	public void legacyToastNamesACallerWhoIsNotInTheContacts() throws Exception {
		ring(BEN);
		// The toast follows from the ring alone; no service is run here.
		assertTrue(Host.waitFor(() -> toast() != null, 5000));
		View view = toast().getView();
		assertEquals("ben", text(view, ViewIds.cname));
		assertEquals("Ben Cohen", text(view, ViewIds.message));
		shot(view, "J26-toast");
	}

	@Test
	public void legacyToastStaysAwayForContactsAndUnknownNumbers() {
		// Stored in the provider, so the phone lookup finds the number as a contact.
		PhoneContacts.names.put(BEN, "Ben");
		ring(BEN);
		Host.settle(1000);
		assertNull("a contact on the phone is not looked up", toast());

		// Idle between the calls, so the second ring is a new call.
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
		ring(UNKNOWN);
		Host.settle(1500);
		assertNull("the resolver does not know the number", toast());
	}

	// ------------------------------------------------------------------ J18 rules

	@Test
	public void noCallerIdForPrivateOrEmptyNumbersOrWithoutADeployment() {
		// A null number sends no number extra and an empty one sends ""; neither starts a service.
		ring(null);
		ring("");
		assertNull(shadowOf(Host.app()).getNextStartedService());

		// Even a known number starts nothing once the deployment id is cleared.
		PreferenceStore.putString("DEPLOYMENT-ID", null);
		ring(BEN);
		assertNull(shadowOf(Host.app()).getNextStartedService());
	}

	@Test
	public void unknownCallerShowsNothingAndLeavesNoMissedCall() {
		ring(UNKNOWN);
		assertNotNull(runService());
		Host.settle(1500);
		callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);
		// Waits after idle long enough for anything the app would post late to appear.
		Host.settle(2500);
		assertNull(micro());
		assertNull(missedCallNotification());
	}

	/** The phone announces an outgoing call (ordered, the last receiver sees the number to dial). */
	static String dial(String number) {
		// A one-element array lets the anonymous receiver hand back the final result data.
		String[] dialled = new String[1];
		// The number is also the initial result data, and the final receiver reads it after the
		// app's receivers, so null means one of them cleared it.
		Host.app().sendOrderedBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, number), null,
				new android.content.BroadcastReceiver() {
					@Override
					public void onReceive(Context context, Intent intent) {
						dialled[0] = getResultData();
					}
				}, null, Activity.RESULT_OK, number, null);
		Host.settle(100);
		return dialled[0];
	}

	@Test
	public void dialledSecretCodeOpensTheAppInsteadOfCalling() {
		// Cleared so the next started activity is the one the dialled code causes.
		shadowOf(Host.app()).clearNextStartedActivities();
		assertNull("the call is cancelled", dial("#99"));
		Intent home = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(com.lanleto.ui.screens.MainActivity.class.getName(), home.getComponent().getClassName());
		assertNull(shadowOf(Host.app()).getNextStartedService());

		// An ordinary number passes through unchanged, and the outgoing service is started with
		// it.
		assertEquals(BEN, dial(BEN));
		Intent service = shadowOf(Host.app()).getNextStartedService();
		assertEquals("com.lanleto.callmyname.outgoing", service.getAction());
		assertEquals(BEN, service.getStringExtra("com.lanleto.callmyname.phone"));
	}
}
