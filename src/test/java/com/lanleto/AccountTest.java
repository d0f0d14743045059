/*
 * Robolectric tests that drive the account screens end to end, from a launch of SplashActivity
 * through sign-up, login, reclaim, user details and the get started tour. Each test goes from
 * screen to screen with follow(), which takes the next activity the app started and launches it
 * through Host, so a flow runs in the order the app itself opens screens. Captchas, SMS codes,
 * reservations and logged events come from the server object Host provides. The Phone provider and
 * the static fields home and Phone.picture are shared by the helpers, and phone() resets them
 * before each test so nothing carries over between tests.
 */
package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanleto.logic.CallerIdSettings;
import com.lanleto.notifications.NotificationController;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.GetStartedActivity;
import com.lanleto.ui.screens.GetStartedRegisterActivity;
import com.lanleto.ui.screens.LoginActivity;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.ui.screens.ReclaimActivity;
import com.lanleto.ui.screens.RegistrationSuccessActivity;
import com.lanleto.ui.screens.SignInActivity;
import com.lanleto.ui.screens.SignUpActivity;
import com.lanleto.ui.screens.UserDetailsActivity;
import com.lanleto.util.HashUtil;
import com.lanleto.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

/**
 * J12-J15: sign-up with call name check, captcha, camera avatar and SMS code; the sign-in hub with
 * login and reclaim; the user's details; the get started tour and the light registration. The
 * stand-in server plays the provisioning services.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountTest {
	/**
	 * Device id reported by the telephony shadow; typeCaptcha hashes it with HashUtil.md5 to find
	 * the captcha the server issued to this device.
	 */
	private static final String IMEI = "356938035643809";
	/**
	 * The phone's own number; the tests expect the forms to show it split into the prefix "+972"
	 * and the local part "0541112233", which is also the key for the SMS code.
	 */
	private static final String LINE1 = "+972541112233";

	/**
	 * Set from Host in phone() before each test; gives the captcha, SMS code and event log that
	 * the assertions read.
	 */
	private StandInServer server;
	/** The home screen of the last start from the launcher. */
	private static MainActivity home;

	/** Empty contacts and call log; the media store answers with the file of the picked picture. */
	public static class Phone extends ContentProvider {
		/**
		 * File path that a media store query returns as its only row; null keeps media store
		 * queries empty, and phone() resets it before each test.
		 */
		static String picture;

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// With no projection the cursor gets a single "_id" column; contacts and call log
			// queries never get a row, so they read as empty.
			MatrixCursor cursor = new MatrixCursor(projection != null ? projection : new String[] {"_id"});
			// Only a media store query with a picture set gets a row; that row holds one value, so
			// it fits a projection of exactly one column, and a wider one makes
			// MatrixCursor.addRow throw.
			if (uri.getAuthority().equals(MediaStore.AUTHORITY) && picture != null) {
				cursor.addRow(new Object[] {picture});
			}
			return cursor;
		}

		/** The media scanner's answer to a file handed to the camera as a file URI. */
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Answers every method and argument with the same bundle.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
			return out;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		/**
		 * Writes are ignored: insert gives no URI, and delete and update report zero rows.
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
		// home and Phone.picture are static, so they are cleared here before each test.
		home = null;
		Phone.picture = null;
		// One provider class is registered under three authorities; query tells them apart by the
		// URI authority.
		Robolectric.setupContentProvider(Phone.class, ContactsContract.AUTHORITY);
		Robolectric.setupContentProvider(Phone.class, CallLog.AUTHORITY);
		Robolectric.setupContentProvider(Phone.class, MediaStore.AUTHORITY);
		// Granting these lets the app read contacts, the call log and the phone state without a
		// permission refusal.
		shadowOf(Host.app()).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.READ_CALL_LOG,
				Manifest.permission.READ_PHONE_STATE);
		TelephonyManager tm = (TelephonyManager) Host.app().getSystemService(Context.TELEPHONY_SERVICE);
		shadowOf(tm).setDeviceId(IMEI);
		shadowOf(tm).setLine1Number(LINE1);
		server = Host.server();
		// help was seen on an earlier start
		PreferenceManager.getDefaultSharedPreferences(Host.app()).edit().putBoolean("ShowHelpNext", false).commit();
	}

	// ------------------------------------------------------------------------------------ J12

	/** A new user signs up: call name checked, captcha, camera picture, SMS code; success; details. */
	@Test
	@Config(instrumentedPackages = "process.account1")
	public void newUserSignsUpWithSmsCodeAndSeesDetails() throws Exception {
		// Lands on the sign-up form through the light registration, which also sets home.
		SignUpActivity up = signUpFromLightRegistration();
		// The mobile fields are filled from LINE1, split into country prefix and local number.
		assertEquals("0541112233", text(up, ViewIds.mobile_text_layout));
		assertEquals("+972", text(up, ViewIds.country_prefix_text));
		fill(up, "nora.best", "Nora Best", "nora@example.org");
		// fill moved the focus away from the call name, so "nora.best" has been checked and no
		// error is shown.
		assertEquals(View.GONE, up.findViewById(ViewIds.cname_error).getVisibility());
		typeCaptcha(up);

		// the avatar from the camera
		up.findViewById(ViewIds.avatar).performClick();
		// Picking the camera row starts a capture intent for result; it is taken from the shadow
		// rather than run.
		pick("Camera");
		Intent camera = shadowOf(up).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
		// The picture goes where the camera would have written it, the external temp file, before
		// the result is delivered, so the result handler decodes this red image.
		writeJpeg(new File(Environment.getExternalStorageDirectory(), Host.app().getPackageName() + "/temp.jpg"), Color.RED);
		// The result carries no data intent, so the avatar can only come from the temp file.
		shadowOf(up).receiveResult(camera, Activity.RESULT_OK, null);
		assertTrue(red(centre((ImageView) up.findViewById(ViewIds.avatar))));

		up.findViewById(ViewIds.go_button).performClick();
		// The code dialog appears only after the server has sent the SMS.
		AlertDialog dialog = smsDialog();
		assertEquals("Enter the code we sent you by SMS", shadowOf(dialog).getMessage().toString());
		String code = server.lastSmsTo("0541112233");
		assertNotNull(code);
		// Delivers the code as an incoming SMS; the dialog closing shows the app read the code
		// from the message by itself.
		receiveSms("callmyname", code);
		assertFalse(dialog.isShowing());

		RegistrationSuccessActivity success = (RegistrationSuccessActivity) follow(up);
		assertTrue(Host.texts(success).contains("Congratulations!"));
		assertTrue(Host.texts(success).contains("Your call name is registered"));
		assertEquals("nora.best", CallerIdSettings.getUserCname());
		assertEquals("il", CallerIdSettings.getUserCnamespace());
		assertTrue(NotificationController.getInstance().getTags().contains("logged"));
		assertTrue(NotificationController.getInstance().getTags().contains(NotificationController.DEFAULT_EVENT));
		// The sign-in event reaches the server asynchronously, so its log is polled for up to 3
		// seconds.
		assertTrue(Host.waitFor(() -> server.events().stream().anyMatch(e -> e.contains(" SIGNIN ")), 3000));

		success.findViewById(ViewIds.continue_button).performClick();
		// The continue button opens the details screen, which loads the profile from the server,
		// hence the wait.
		UserDetailsActivity details = (UserDetailsActivity) follow(success);
		assertTrue(Host.waitFor(() -> "Nora Best".equals(text(details, ViewIds.full_name)), 5000));
		assertEquals("nora.best", text(details, ViewIds.cname));
		assertEquals("nora@example.org", text(details, ViewIds.email));
		// the camera picture went up with the registration and is the profile's picture now
		assertTrue(red(centre((ImageView) details.findViewById(ViewIds.avatar))));
	}

	/** A call name that is taken shows the error on leaving the field; a free one hides it again. */
	@Test
	@Config(instrumentedPackages = "process.account2")
	public void takenCallNameIsShownAndAFreeOneClearsIt() throws Exception {
		SignUpActivity up = signUpFromLightRegistration();
		// "ann" is an existing account (see the login test), so the call name check reports it as
		// taken.
		fill(up, "ann", "Ann Other", "other@example.org");
		assertTrue(Host.waitFor(() -> up.findViewById(ViewIds.cname_error).getVisibility() == View.VISIBLE, 5000));
		assertEquals("The call name is already registered", text(up, ViewIds.cname_error));
		// The error icon becomes visible together with the error text when the call name field's
		// narrowing animation ends.
		assertEquals(View.VISIBLE, up.findViewById(ViewIds.error_image).getVisibility());

		// sent anyway, the server refuses it
		typeCaptcha(up);
		up.findViewById(ViewIds.go_button).performClick();
		assertTrue(Host.waitFor(() -> up.findViewById(ViewIds.error_message).getVisibility() == View.VISIBLE, 5000));
		assertEquals("The call name is not valid", text(up, ViewIds.error_message));
		// No SMS code was sent, so the refused form never reached the code step.
		assertNull(server.lastSmsTo("0541112233"));

		// a name reserved for someone is named as reserved, not as blocked
		reserve("rae.reed", "+972501234567", "rae@example.org");
		fill(up, "rae.reed", "Ann Other", "other@example.org");
		assertTrue(Host.waitFor(() -> "The call name is reserved".equals(text(up, ViewIds.cname_error)), 5000));

		// A free name makes both the error text and its icon disappear.
		fill(up, "ann.other", "Ann Other", "other@example.org");
		assertTrue(Host.waitFor(() -> up.findViewById(ViewIds.cname_error).getVisibility() == View.GONE, 5000));
		assertEquals(View.GONE, up.findViewById(ViewIds.error_image).getVisibility());
	}

	/** A wrong SMS code is refused: the error shows and nobody is signed in. */
	@Test
	@Config(instrumentedPackages = "process.account3")
	public void wrongSmsCodeIsRefused() {
		SignUpActivity up = signUpFromLightRegistration();
		fill(up, "walt.w", "Walt White", "walt@example.org");
		typeCaptcha(up);
		up.findViewById(ViewIds.go_button).performClick();
		AlertDialog dialog = smsDialog();
		String code = server.lastSmsTo("0541112233");
		// Picks a code that always differs from the real one: "2222" if the real code is "1111",
		// else "1111".
		String wrong = code.equals("1111") ? "2222" : "1111";
		// The code field is the first EditText found in the dialog's view tree.
		EditText input = (EditText) find(shadowOf(dialog).getView(), EditText.class);
		input.setText(wrong);
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertTrue(Host.waitFor(() -> up.findViewById(ViewIds.error_message).getVisibility() == View.VISIBLE, 5000));
		assertEquals("The SMS code is wrong", text(up, ViewIds.error_message));
		// No details were saved and no screen was started, so the sign-up form stays as it is.
		assertFalse(CallerIdSettings.hasUserDetails());
		assertNull(shadowOf(up).getNextStartedActivity());
		assertFalse(up.isFinishing());
	}

	/** An empty required field (the full name) stops the form before anything is sent. */
	@Test
	@Config(instrumentedPackages = "process.account4")
	public void emptyFullNameIsNotSent() {
		SignUpActivity up = signUpFromLightRegistration();
		fill(up, "no.name", "", "noname@example.org");
		typeCaptcha(up);
		up.findViewById(ViewIds.go_button).performClick();
		// The check is local, so a short settle is enough for the toast.
		Host.settle(500);
		// The expected toast text ends in a newline, so the comparison only passes when the
		// message is followed by a line break.
		assertEquals("Please enter your name\n", ShadowToast.getTextOfLatestToast());
		// No SMS went out, which shows nothing reached the server.
		assertNull(server.lastSmsTo("0541112233"));
	}

	// ------------------------------------------------------------------------------------ J13

	/** Home menu -> hub -> sign in -> log in with an existing call name and password. */
	@Test
	@Config(instrumentedPackages = "process.account5")
	public void existingUserLogsInFromTheSignInHub() {
		// Home menu, then Settings, then the get_free row opens this hub.
		SignInActivity hub = signInHub();
		assertTrue(Host.texts(hub).contains("Sign in"));
		hub.findViewById(ViewIds.signin_layout).performClick();
		LoginActivity login = (LoginActivity) follow(hub);
		((EditText) login.findViewById(ViewIds.cname_filed)).setText("ann");
		((EditText) login.findViewById(ViewIds.password_filed)).setText("ann-pass");
		login.findViewById(ViewIds.go_button).performClick();
		// The login screen finishing is the sign of success.
		assertTrue(Host.waitFor(login::isFinishing, 5000));
		assertEquals("Logged in", ShadowToast.getTextOfLatestToast());
		assertEquals("ann", CallerIdSettings.getUserCname());
		// The user id comes from the server's login reply.
		assertEquals("R1001", CallerIdSettings.getUserId());
		assertTrue(NotificationController.getInstance().getTags().contains(NotificationController.LOGIN_EVENT));
	}

	/** A wrong password is refused and the login screen stays. */
	@Test
	@Config(instrumentedPackages = "process.account6")
	public void wrongPasswordIsRefused() {
		// "ben" exists but is given ann's password.
		LoginActivity login = (LoginActivity) follow(signInHubClick(ViewIds.signin_layout));
		((EditText) login.findViewById(ViewIds.cname_filed)).setText("ben");
		((EditText) login.findViewById(ViewIds.password_filed)).setText("ann-pass");
		login.findViewById(ViewIds.go_button).performClick();
		assertTrue(Host.waitFor(() -> "Wrong call name or password".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(login.isFinishing());
		assertFalse(CallerIdSettings.hasUserDetails());
	}

	/** A reserved name is reclaimed with its token; sign-up opens filled from the reservation. */
	@Test
	@Config(instrumentedPackages = "process.account7")
	public void reservedNameIsReclaimedWithItsToken() throws Exception {
		// The reservation token returned by the server is needed for the reclaim.
		String token = reserve("kim.lee", "+972507778899", "kim@example.org");
		ReclaimActivity reclaim = (ReclaimActivity) follow(signInHubClick(ViewIds.reserved_layout));
		((EditText) reclaim.findViewById(ViewIds.cname_filed)).setText("kim.lee");
		((EditText) reclaim.findViewById(ViewIds.password_filed)).setText("WRONG" + token);
		reclaim.findViewById(ViewIds.go_button).performClick();
		assertTrue(Host.waitFor(() -> "Wrong token".equals(ShadowToast.getTextOfLatestToast()), 5000));

		((EditText) reclaim.findViewById(ViewIds.password_filed)).setText(token);
		reclaim.findViewById(ViewIds.go_button).performClick();
		// A valid token opens sign-up filled from the reservation.
		SignUpActivity up = (SignUpActivity) follow(reclaim);
		assertEquals("kim.lee", text(up, ViewIds.call_name_text_Layout));
		assertEquals("kim@example.org", text(up, ViewIds.email_text_layout));
		assertEquals("+972", text(up, ViewIds.country_prefix_text));
		assertEquals("0507778899", text(up, ViewIds.mobile_text_layout));
		// A reclaim needs no captcha, so the captcha field is hidden.
		assertEquals(View.GONE, up.findViewById(ViewIds.captcha_filed).getVisibility());
		// the reservation's logo (96 px) is the avatar
		assertEquals(96, ((BitmapDrawable) ((ImageView) up.findViewById(ViewIds.avatar)).getDrawable()).getBitmap().getWidth());

		((EditText) up.findViewById(ViewIds.full_name_text_layout)).setText("Kim Lee");
		up.findViewById(ViewIds.go_button).performClick();
		RegistrationSuccessActivity success = (RegistrationSuccessActivity) follow(up);
		assertTrue(Host.texts(success).contains("Congratulations!"));
		assertEquals("kim.lee", CallerIdSettings.getUserCname());
	}

	// ------------------------------------------------------------------------------------ J14

	/** The signed-in user's details load; an edit and a library picture are saved; log out signs out. */
	@Test
	@Config(instrumentedPackages = "process.account8")
	public void userDetailsLoadSaveAndLogOut() throws Exception {
		// Saving these details signs "ben" in without the login screen, so the details screen can
		// load the profile.
		CallerIdSettings.saveUserDetails("ben", "il", "ben-pass", "R1002");
		UserDetailsActivity details = (UserDetailsActivity) homeMenu("Edit your details");
		assertTrue(Host.waitFor(() -> "Ben Cohen".equals(text(details, ViewIds.full_name)), 5000));
		assertEquals("ben", text(details, ViewIds.cname));
		assertEquals("ben@example.org", text(details, ViewIds.email));
		assertEquals("Haifa", text(details, ViewIds.city));
		assertEquals("Herzl", text(details, ViewIds.street));

		((EditText) details.findViewById(ViewIds.city)).setText("Akko");
		// a new picture from the photo library
		File picture = new File(Host.app().getCacheDir(), "library.jpg");
		writeJpeg(picture, Color.BLUE);
		// The media store query will now return this file's path for the picked URI.
		Phone.picture = picture.getPath();
		details.findViewById(ViewIds.avatar).performClick();
		pick("Photo library");
		Intent gallery = shadowOf(details).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, gallery.getAction());
		// The provider ignores the id in the URI, so any media store URI resolves to the blue
		// file.
		shadowOf(details).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
		assertTrue(blue(centre((ImageView) details.findViewById(ViewIds.avatar))));
		details.findViewById(ViewIds.save_button).performClick();
		assertTrue(Host.waitFor(details::isFinishing, 5000));
		assertEquals("Your details were saved", ShadowToast.getTextOfLatestToast());

		// homeMenu reuses the home screen kept in the static field, so no second launch happens.
		UserDetailsActivity again = (UserDetailsActivity) homeMenu("Edit your details");
		// The city and picture are read back from the server, showing the save reached it.
		assertTrue(Host.waitFor(() -> "Akko".equals(text(again, ViewIds.city)), 5000));
		assertTrue(blue(centre((ImageView) again.findViewById(ViewIds.avatar))));
		again.findViewById(ViewIds.logout_button).performClick();
		assertTrue(again.isFinishing());
		assertFalse(CallerIdSettings.hasUserDetails());
		assertFalse(NotificationController.getInstance().getTags().contains("logged"));
		// If the wait fails, the assertion message prints the server's event log.
		assertTrue(String.valueOf(server.events()), Host.waitFor(() -> server.events().stream().anyMatch(e -> e.contains(" SIGNOUT ")), 3000));
	}

	// ------------------------------------------------------------------------------------ J15

	/** First start shows the light registration with the phone's number; skip; the tour from the hub. */
	@Test
	@Config(instrumentedPackages = "process.account9")
	public void lightRegistrationSkipAndTheGetStartedTour() {
		GetStartedRegisterActivity reg = lightRegistration();
		// The light registration shows the local part of LINE1 and the matching country label.
		assertEquals("0541112233", text(reg, ViewIds.phoneNumberEditText));
		assertEquals("Israel (+972)", text(reg, ViewIds.flagTextView));
		// another home location from the deployment list: the labels follow
		reg.findViewById(ViewIds.countryListButton).performClick();
		Host.settle(300);
		Dialog list = ShadowDialog.getLatestDialog();
		assertTrue(list.isShowing());
		// The list rows hold a text view; this is the one reading "United States".
		View us = find(list.getWindow().getDecorView(), "United States");
		// Climbs until the view's parent is the list, so us is the row itself and performItemClick
		// gets that row's position and id.
		while (!(us.getParent() instanceof AdapterView)) {
			us = (View) us.getParent();
		}
		AdapterView<?> rows = (AdapterView<?>) us.getParent();
		rows.performItemClick(us, rows.getPositionForView(us), rows.getItemIdAtPosition(rows.getPositionForView(us)));
		assertTrue(Host.waitFor(() -> "United States (+1)".equals(text(reg, ViewIds.flagTextView)), 3000));
		// Choosing the country also changes the selected deployment.
		assertEquals("us", UIManager.getInstance().getSelectedDeployment());
		reg.findViewById(ViewIds.imageViewSkip).performClick();
		assertTrue(reg.isFinishing());
		// Skipping records that the light registration was shown, so later starts go straight
		// home.
		assertTrue(PreferenceStore.isTrue("GSRegShown"));

		GetStartedActivity tour = (GetStartedActivity) hubClick(ViewIds.getstarted_layout);
		String first = text(tour, ViewIds.nameText);
		// Five Next clicks move from the first page to the sixth, checking that Next is visible on
		// each page before it is clicked.
		for (int page = 1; page < 6; page++) {
			assertEquals(View.VISIBLE, tour.findViewById(ViewIds.imageViewNext).getVisibility());
			tour.findViewById(ViewIds.imageViewNext).performClick();
			Host.settle(100);
		}
		assertFalse(first.equals(text(tour, ViewIds.nameText)));
		assertEquals(View.VISIBLE, tour.findViewById(ViewIds.imageViewDone).getVisibility());
		// On the last page Done replaces Next.
		assertEquals(View.INVISIBLE, tour.findViewById(ViewIds.imageViewNext).getVisibility());
		// the social login toggle of the last page logs in to Facebook
		assertEquals(View.GONE, tour.findViewById(ViewIds.loginFacebookLoggedIn).getVisibility());
		tour.findViewById(ViewIds.loginFacebookImage).performClick();
		// The login is asynchronous, so the logged-in mark is polled.
		assertTrue(Host.waitFor(() -> tour.findViewById(ViewIds.loginFacebookLoggedIn).getVisibility() == View.VISIBLE, 5000));
		tour.findViewById(ViewIds.imageViewDone).performClick();
		assertTrue(tour.isFinishing());
		assertTrue(PreferenceStore.isTrue("GSShown"));
	}

	/** Facebook connect on the light registration opens sign-up filled from the Facebook profile. */
	@Test
	@Config(instrumentedPackages = "process.account10")
	public void facebookConnectOpensSignUpWithTheProfile() {
		GetStartedRegisterActivity reg = lightRegistration();
		reg.findViewById(ViewIds.fbConnectButton).performClick();
		// Facebook connect opens sign-up with a flag extra and the profile's fields.
		SignUpActivity up = (SignUpActivity) follow(reg);
		assertEquals("Ann Levi", text(up, ViewIds.full_name_text_layout));
		assertTrue(up.getIntent().getBooleanExtra("com.lanleto.extra_fbsignup", false));
		assertEquals("ann@example.org", text(up, ViewIds.email_text_layout));
		assertEquals("0541112233", text(up, ViewIds.mobile_text_layout));
		// her Facebook picture is the avatar
		assertTrue(Host.waitFor(() -> ((ImageView) up.findViewById(ViewIds.avatar)).getDrawable() instanceof BitmapDrawable
				&& centre((ImageView) up.findViewById(ViewIds.avatar)) == Color.parseColor("#e07a5f"), 5000));
	}

	/** Screens opened before the app has started close at once, without an error. */
	@Test
	@Config(instrumentedPackages = "process.account11")
	public void screensOpenedBeforeTheStartCloseQuietly() {
		// Nothing was launched in this test, so the UI state must still be 0.
		assertEquals(0, UIManager.getState());
		// Each screen is built directly, without the splash, and must finish itself at once.
		Activity tour = Robolectric.buildActivity(GetStartedActivity.class).setup().get();
		assertTrue(tour.isFinishing());
		Activity pick = Robolectric.buildActivity(com.lanleto.ui.screens.PickContactsActivity.class).setup().get();
		assertTrue(pick.isFinishing());
	}

	// -------------------------------------------------------------------------------- helpers

	private static String text(Activity activity, int id) {
		// Throws ClassCastException if the view is not a TextView.
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Launcher -> home, which opens the light registration on a first start. */
	private static GetStartedRegisterActivity lightRegistration() {
		// The splash lands on home; on a first start home then opens the light registration, which
		// follow picks up.
		Activity top = Host.launch("com.lanleto.ui.screens.SplashActivity");
		if (top instanceof MainActivity) {
			top = follow(top);
		}
		// Keeps the home screen so later helpers in the same test can reuse it.
		home = (MainActivity) UIManager.getInstance().getMainScreen();
		assertTrue(String.valueOf(top), top instanceof GetStartedRegisterActivity);
		return (GetStartedRegisterActivity) top;
	}

	private static SignUpActivity signUpFromLightRegistration() {
		GetStartedRegisterActivity reg = lightRegistration();
		reg.findViewById(ViewIds.signupbtn).performClick();
		return (SignUpActivity) follow(reg);
	}

	/** Types the form; the call name is checked when the focus leaves it. */
	private static void fill(SignUpActivity up, String cname, String fullName, String email) {
		// Focusing the full name field after typing the call name takes the focus from it, which
		// starts the call name check.
		EditText callName = (EditText) up.findViewById(ViewIds.call_name_text_Layout);
		callName.requestFocus();
		callName.setText(cname);
		EditText name = (EditText) up.findViewById(ViewIds.full_name_text_layout);
		name.requestFocus();
		name.setText(fullName);
		((EditText) up.findViewById(ViewIds.email_text_layout)).setText(email);
		// Gives the check and other queued work time to run before the caller asserts.
		Host.settle(300);
	}

	/** Reads the captcha shown to this device off the server and types it. */
	private void typeCaptcha(SignUpActivity up) {
		// The server keys captchas by this hash of the device id.
		String did = HashUtil.md5(IMEI);
		// Waits until the server has issued a captcha and the screen has shown its image, so the
		// typed text matches the one on screen.
		assertTrue(Host.waitFor(() -> server.captchaFor(did) != null
				&& ((ImageView) up.findViewById(ViewIds.captcha)).getDrawable() != null, 5000));
		((EditText) up.findViewById(ViewIds.captcha_filed)).setText(server.captchaFor(did));
	}

	private static AlertDialog smsDialog() {
		// ProgressDialog extends AlertDialog, so a progress dialog is skipped and only the code
		// dialog counts.
		assertTrue(Host.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog)
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing(), 5000));
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Picks the row with this title in the open action popup. */
	private static void pick(String title) {
		// The action picker is a popup window, the latest one the app shadow has seen.
		PopupWindow popup = shadowOf(Host.app()).getLatestPopupWindow();
		assertNotNull(popup);
		View row = find(popup.getContentView(), title);
		assertNotNull("no popup item " + title, row);
		// The title text itself may not be clickable, so the loop climbs to the first ancestor
		// with a click listener.
		while (!row.hasOnClickListeners()) {
			row = (View) row.getParent();
		}
		row.performClick();
	}

	/**
	 * Depth first: returns the first view of the type in child order, the root included, or null.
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
	 * Needs an exact match of the whole text; returns the first one depth first, or null.
	 */
	private static View find(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	private static void writeJpeg(File file, int colour) throws Exception {
		file.getParentFile().mkdirs();
		// A 200 by 200 bitmap of one colour, saved as JPEG at quality 95.
		Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(colour);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 95, out);
		}
	}

	/**
	 * JPEG is lossy, so colour checks use bounds instead of equality; a pure blue image still
	 * passes if it decodes with blue above 200 and red and green below 60.
	 */
	private static boolean blue(int pixel) {
		return Color.blue(pixel) > 200 && Color.red(pixel) < 60 && Color.green(pixel) < 60;
	}

	private static boolean red(int pixel) {
		return Color.red(pixel) > 200 && Color.green(pixel) < 60 && Color.blue(pixel) < 60;
	}

	private static int centre(ImageView view) {
		// For the 200 by 200 test images this reads pixel (100, 100).
		Bitmap bitmap = ((BitmapDrawable) view.getDrawable()).getBitmap();
		return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
	}

	/** The next screen the activity (or the app) started, once it is there; launched as the system would. */
	private static Activity follow(Activity from) {
		// A one-element array lets the lambda hand the intent out.
		Intent[] next = new Intent[1];
		assertTrue("nothing started from " + from, Host.waitFor(() -> {
			// Reads the application-wide queue of started activities, so a screen started by any
			// activity is found, and polls for up to 5 seconds.
			next[0] = shadowOf(Host.app()).getNextStartedActivity();
			return next[0] != null;
		}, 5000));
		return Host.launch(next[0]);
	}

	/** An SMS as the phone delivers it: SMS_RECEIVED with one GSM deliver PDU. */
	private static void receiveSms(String sender, String body) {
		Intent sms = new Intent("android.provider.Telephony.SMS_RECEIVED");
		// The receiver reads the message from the "pdus" extra, in the 3gpp format named below.
		sms.putExtra("pdus", new Object[] {deliverPdu(sender, body)});
		sms.putExtra("format", "3gpp");
		Host.app().sendBroadcast(sms);
		Host.settle(200);
	}

	private static byte[] deliverPdu(String sender, String body) {
		ByteArrayOutputStream pdu = new ByteArrayOutputStream();
		pdu.write(0x00); // no SMSC
		pdu.write(0x04); // SMS-DELIVER, no more messages
		// The sender name is sent as a packed alphanumeric address.
		byte[] address = pack(sender);
		// For "callmyname", 10 characters take 70 bits, so (70 + 3) / 4 gives 18 semi-octets.
		pdu.write((sender.length() * 7 + 3) / 4); // address length in semi-octets
		pdu.write(0xD0); // alphanumeric
		pdu.write(address, 0, address.length);
		pdu.write(0x00); // PID
		pdu.write(0x00); // GSM 7 bit
		pdu.write(new byte[] {0x62, 0x21, 0x61, 0x70, 0x00, 0x00, 0x00}, 0, 7);
		// User data length counts septets, i.e. characters, not packed bytes.
		pdu.write(body.length());
		byte[] text = pack(body);
		pdu.write(text, 0, text.length);
		return pdu.toByteArray();
	}

	/** GSM 7 bit packing of plain ASCII letters and digits. */
	private static byte[] pack(String text) {
		// Enough bytes for 7 bits per character: 10 characters take (70 + 7) / 8 = 9 bytes.
		byte[] out = new byte[(text.length() * 7 + 7) / 8];
		int bit = 0;
		// The low 7 bits of each character go in least significant bit first at a running bit
		// offset, so the second character starts at bit 7 and its lowest bit lands in the top bit
		// of byte 0.
		for (char c : text.toCharArray()) {
			for (int i = 0; i < 7; i++, bit++) {
				if ((c >> i & 1) != 0) {
					out[bit / 8] |= 1 << (bit % 8);
				}
			}
		}
		return out;
	}

	/** Launcher -> home (light registration skipped earlier, unless home is there) -> the menu item with this title. */
	private static Activity homeMenu(String title) {
		if (home == null) {
			// Marking the light registration as shown makes the splash land on the home screen
			// itself.
			PreferenceStore.putBooleanValue("GSRegShown", true);
			Activity top = Host.launch("com.lanleto.ui.screens.SplashActivity");
			assertTrue(String.valueOf(top), top instanceof MainActivity);
			home = (MainActivity) top;
		}
		home.findViewById(ViewIds.menu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		for (int i = 0; i < popup.getMenu().size(); i++) {
			if (title.equals(String.valueOf(popup.getMenu().getItem(i).getTitle()))) {
				// The menu item's listener is called directly, as a tap on the item would.
				shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().getItem(i));
				return follow(home);
			}
		}
		// No menu item has this title.
		throw new AssertionError("no menu item " + title);
	}

	/** Home menu -> help and settings hub -> the row. */
	private static Activity hubClick(int row) {
		// The Settings item opens the help and settings hub.
		Activity hub = homeMenu("Settings");
		hub.findViewById(row).performClick();
		return follow(hub);
	}

	private static SignInActivity signInHub() {
		return (SignInActivity) hubClick(ViewIds.get_free_layout);
	}

	private static Activity signInHubClick(int row) {
		SignInActivity hub = signInHub();
		hub.findViewById(row).performClick();
		// Returns the hub so the caller can follow the screen the click started.
		return hub;
	}

	/** Reserves a call name at the stand-in as the reserve form would (captcha first); returns the token. */
	private String reserve(String cname, String phone, String email) throws Exception {
		String base = "http://127.0.0.1:" + server.port() + "/il/services/";
		// A device id of its own keeps this captcha apart from the one issued to the app's device.
		String did = "test-reserver";
		// The captcha must be generated first so captchaFor has a code for the reserve request.
		read(new URL(base + "generate_captcha?did=" + did));
		String xml = new String(read(new URL(base + "remote_reserve?did=" + did + "&captcha_code=" + server.captchaFor(did)
				+ "&md_cname_1=" + cname + "&cnamespace_1=il&md_primary_phone_1=" + phone.replace("+", "%2B")
				+ "&md_email_1=" + email)), StandardCharsets.UTF_8);
		// The token is taken from the md_reserved_token attribute of the XML reply; on failure the
		// assertion prints the whole reply.
		Matcher m = Pattern.compile("md_reserved_token=\"([^\"]+)\"").matcher(xml);
		assertTrue(xml, m.find());
		return m.group(1);
	}

	private static byte[] read(URL url) throws Exception {
		try (InputStream in = url.openStream()) {
			// Reads the whole body and closes the stream.
			return in.readAllBytes();
		}
	}
}
