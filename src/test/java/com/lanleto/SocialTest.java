/*
 * Robolectric tests for logging in and out of the social networks from the help and settings hub,
 * and for looking up a caller on those networks. Tests reach the hub through openHub, which opens
 * the home menu and launches the activity the menu item starts. They then tap a network's icon,
 * and tapAndApprove or approve finishes its sign-in page by reading the redirect that Host's
 * server sends and passing it to the dialog's WebView client. authorized reads login state from
 * the MissedCallNotifier singleton, and shown reads which drawable an icon displays. The
 * AccountsByFeatures shadow gives the Google+ login a token from the single registered Google
 * account.
 */
package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupMenu;

import com.lanleto.logic.cache.SocialCacheDatabase;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.notify.MissedCallNotifier;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.SocialNetworkManager;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialIdentity;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.social.facebook.FacebookSessionManager;
import com.lanleto.social.googleplus.GooglePlusNetwork;
import com.lanleto.social.oauth.AuthDialog;
import com.lanleto.ui.screens.HelpSettingsActivity;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.util.HashUtil;
import com.lanleto.util.PreferenceStore;
import com.lanleto.widgetframework.CallScreen;
import com.lanleto.widgetframework.CallScreenModesController;
import com.lanleto.widgetframework.CallService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowAccountManager;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

/**
 * J23 social login / logout, J24 social lookup of a caller. Each test is a new app process (its own
 * sandbox, see SettingsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class SocialTest {

	/**
	 * The auth token type the Google account's token is stored under; AccountManager hands that
	 * token back only to a request for this same type.
	 */
	static final String GOOGLE_SCOPE = "View your Google+ id\nView your Public Google+ data";

	// ------------------------------------------------------------------ J23

	@Test
	@Config(instrumentedPackages = "process.social1", shadows = SocialTest.AccountsByFeatures.class)
	public void eachNetworkLogsInAndOutFromTheHubsLoginRow() throws Exception {
		Host.server();
		// Exactly one com.google account, with a token under GOOGLE_SCOPE, so AccountsByFeatures
		// takes its getAuthToken branch and yields "ya29.ann" instead of starting addAccount.
		Account google = new Account("ann.levi@gmail.com", "com.google");
		shadowOf(AccountManager.get(Host.app())).addAccount(google);
		AccountManager.get(Host.app()).setAuthToken(google, GOOGLE_SCOPE, "ya29.ann");
		MainActivity home = SettingsTest.home();

		// Each row is {icon view id, logged-in drawable, logged-out drawable}, in the same order
		// as networks, so rows[i] belongs to networks[i]; column 2 is expected before a login and
		// column 1 after.
		int[][] rows = {
				{ViewIds.socialLoginFacebookImage, DrawableResources.slogin_fb_loggedin, DrawableResources.slogin_fb_loggedout},
				{ViewIds.socialLoginTwitterImage, DrawableResources.slogin_twitter_loggedin, DrawableResources.slogin_twitter_loggedout},
				{ViewIds.socialLoginGooglePlusImage, DrawableResources.slogin_gplus_loggedin, DrawableResources.slogin_gplus_loggedout},
				{ViewIds.socialLoginLinkedInImage, DrawableResources.slogin_linkedin_loggedin, DrawableResources.slogin_linkedin_loggedout},
				{ViewIds.socialLoginInstagramImage, DrawableResources.slogin_instagram_loggedin, DrawableResources.slogin_instagram_loggedout},
				{ViewIds.socialLoginXingImage, DrawableResources.slogin_xg_loggedin, DrawableResources.slogin_xg_loggedout}};
		SocialNetworkEnum[] networks = {SocialNetworkEnum.FACEBOOK, SocialNetworkEnum.TWITTER, SocialNetworkEnum.GOOGLEPLUS,
				SocialNetworkEnum.LINKEDIN, SocialNetworkEnum.INSTAGRAM, SocialNetworkEnum.XING};
		for (int i = 0; i < networks.length; i++) {
			SocialNetworkEnum network = networks[i];
			// the row ignores a second tap within 2 s: each login is a new visit of the hub
			HelpSettingsActivity hub = openHub(home);
			// The icon must show logged out before the tap; otherwise the tap would open the
			// logout confirmation instead of a sign-in.
			assertEquals(network.name(), rows[i][2], shown(hub, rows[i][0]));
			tapAndApprove(hub, rows[i][0], network);
			assertEquals(network.name(), rows[i][1], shown(hub, rows[i][0]));
		}
		// what each network keeps: the SDK's session token, the OAuth pairs, the account and its token
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());
		assertTrue(FacebookSessionManager.isSessionOpen());
		// The first loop requires every key to be set after all logins, and the second requires
		// every key to be gone after all logouts, so a key listed here is checked in both
		// directions.
		String[] kept = {"twitternaccesstoken", "twitteraccesssecret", "accountName", "authToken", "linkedinaccesstoken",
				"linkedinaccesssecret", "instagramaccesstoken", "xingaccesstoken", "xingaccesssecret"};
		for (String key : kept) {
			assertNotNull(key, prefs.getString(key, null));
		}
		assertEquals("ann.levi@gmail.com", prefs.getString("accountName", null));
		assertEquals("annlevi", prefs.getString("CurrentUserTwitterID", null));
		// The same id "3001" comes back as the Google+ search result in the token-refresh test.
		assertEquals("3001", prefs.getString("CurrentUserGooglePlusID", null));

		for (int i = 0; i < networks.length; i++) {
			SocialNetworkEnum network = networks[i];
			HelpSettingsActivity hub = openHub(home);
			assertEquals(network.name(), rows[i][1], shown(hub, rows[i][0]));
			// Tapping a logged-in icon asks for confirmation instead of opening a sign-in page.
			hub.findViewById(rows[i][0]).performClick();
			Host.settle(50);
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			// The message is built from the network's display name, e.g. "Log out of " followed by
			// the Twitter display name.
			assertEquals("Log out of " + network.getDisplayName() + "?", shadowOf(confirm).getMessage().toString());
			confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			Host.settle(50);
			// Login state must already be false when the icon is read, so the icon check below
			// runs after the logout has taken effect.
			assertFalse(network.name(), authorized(network));
			assertEquals(network.name(), rows[i][2], shown(hub, rows[i][0]));
		}
		// Only after all six logouts is the Facebook SDK session closed and every kept preference
		// removed.
		assertFalse(FacebookSessionManager.isSessionOpen());
		for (String key : kept) {
			assertNull(key, prefs.getString(key, null));
		}
	}

	// ------------------------------------------------------------------ J23 rules

	@Test
	@Config(instrumentedPackages = "process.social3")
	public void signInPagesLeftWithoutApprovalLeaveTheNetworkLoggedOut() throws Exception {
		Host.server();
		MainActivity home = SettingsTest.home();
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());

		// Twitter's page sends the user back with a problem instead of a verifier
		HelpSettingsActivity hub = openHub(home);
		hub.findViewById(ViewIds.socialLoginTwitterImage).performClick();
		Dialog page = signInPage();
		WebView web = find(page.getWindow().getDecorView(), WebView.class);
		// The callback carries a token and a verifier as well as oauth_problem, so the test
		// requires the problem alone to stop the login even though a verifier is present.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "callback://callback?oauth_token=x&oauth_verifier=y&oauth_problem=user_refused");
		Host.settle(100);
		assertFalse(page.isShowing());
		assertFalse(authorized(SocialNetworkEnum.TWITTER));
		assertNull(prefs.getString("twitternaccesstoken", null));
		assertEquals(DrawableResources.slogin_twitter_loggedout, shown(hub, ViewIds.socialLoginTwitterImage));

		// Instagram's page closed with Back
		hub = openHub(home);
		hub.findViewById(ViewIds.socialLoginInstagramImage).performClick();
		page = signInPage();
		// Leaving the page with Back must close the dialog without logging in.
		page.onBackPressed();
		Host.settle(100);
		assertFalse(page.isShowing());
		assertFalse(authorized(SocialNetworkEnum.INSTAGRAM));
		assertNull(prefs.getString("instagramaccesstoken", null));
		assertEquals(DrawableResources.slogin_instagram_loggedout, shown(hub, ViewIds.socialLoginInstagramImage));

		// a later visit of the page that approves still logs in
		hub = openHub(home);
		hub.findViewById(ViewIds.socialLoginInstagramImage).performClick();
		approve(signInPage());
		// The login finishes asynchronously after approval, so the test polls for up to 5 s
		// instead of asserting at once.
		assertTrue(Host.waitFor(() -> authorized(SocialNetworkEnum.INSTAGRAM), 5000));
		assertNotNull(prefs.getString("instagramaccesstoken", null));
	}

	@Test
	@Config(instrumentedPackages = "process.social4", shadows = SocialTest.AccountsByFeatures.class)
	public void googlePlusSearchesHeldDuringATokenRefreshRunWithTheNewToken() {
		Host.server();
		Account google = new Account("ann.levi@gmail.com", "com.google");
		shadowOf(AccountManager.get(Host.app())).addAccount(google);
		// The account manager holds "ya29.new" while preferences hold "ya29.old", so the token in
		// preferences shows whether the refresh ran.
		AccountManager.get(Host.app()).setAuthToken(google, GOOGLE_SCOPE, "ya29.new");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(Host.app());
		// commit writes synchronously, so the preferences already hold the old token when the
		// handler is created below.
		prefs.edit().putString("accountName", google.name).putString("authToken", "ya29.old").commit();
		// the app's start installs the manager's auth callback
		MissedCallNotifier.getInstance();

		GooglePlusNetwork plus = (GooglePlusNetwork) SocialNetworkManager.createNetworkHandler(SocialNetworkEnum.GOOGLEPLUS);
		List<SocialIdentityDetails> found = new ArrayList<>();
		// The search below starts right after the refresh, while it is still running; the asserts
		// require that search to wait and then use the new token.
		plus.refreshToken(11);
		plus.lookupByQuery("Ann", new SearchListener(found));
		assertTrue(Host.waitFor(() -> !found.isEmpty(), 5000));
		assertEquals("Ann Levi", found.get(0).getFullName());
		assertEquals("3001", found.get(0).getId());
		// The refresh replaced the old token in preferences.
		assertEquals("ya29.new", prefs.getString("authToken", null));
		assertTrue(MissedCallNotifier.getInstance().isAuthorized(SocialNetworkEnum.GOOGLEPLUS));

		// later searches run at once
		found.clear();
		// With the refresh done, this search needs no token work before it runs.
		plus.lookupByQuery("John", new SearchListener(found));
		assertTrue(Host.waitFor(() -> !found.isEmpty(), 5000));
		assertEquals("John Smith", found.get(0).getFullName());
	}

	/** Collects search results. */
	static final class SearchListener implements ProviderListener {
		final List<SocialIdentityDetails> found;

		SearchListener(List<SocialIdentityDetails> found) {
			this.found = found;
		}

		@Override
		public void onSearchResults(SocialProvider provider, SocialIdentityDetails[] results, SearchField field) {
			// Appends to the list the test shares, which the test polls until it is non-empty.
			found.addAll(Arrays.asList(results));
		}

		@Override
		public void onConnected(SocialProvider provider) {
		}

		@Override
		public void onDisconnected(SocialProvider provider) {
		}

		@Override
		public void onLoginResult(SocialProvider provider, boolean success) {
		}

		@Override
		public void onDetailsLoaded(SocialProvider provider, SocialIdentityDetails details) {
		}

		@Override
		public void onFailed(SocialProvider provider) {
		}

		@Override
		public void onIdentitiesLoaded(SocialProvider provider, SocialIdentity[] identities) {
		}
	}

	/** The sign-in page (an AuthDialog) the network's login opened. */
	static Dialog signInPage() {
		// Polls for up to 5 s until the newest dialog is an AuthDialog that is showing, and fails
		// the test otherwise.
		assertTrue(Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof AuthDialog && ShadowDialog.getLatestDialog().isShowing(), 5000));
		return ShadowDialog.getLatestDialog();
	}

	// ------------------------------------------------------------------ J24

	@Test
	@Config(instrumentedPackages = "process.social2", qualifiers = "w360dp-h640dp-mdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void callersProfilesFromTheNetworksShowInTheCallPanelAndAreCached() throws Exception {
		// Contact queries to the contacts authority go to CallTest.PhoneContacts, which supplies
		// the phone's saved contacts.
		Robolectric.setupContentProvider(CallTest.PhoneContacts.class, ContactsContract.AUTHORITY);
		Host.server();
		MainActivity home = SettingsTest.home();
		// Twitter and Facebook are both authorized before any call, so both are searched for each
		// caller.
		logIn(home, ViewIds.socialLoginTwitterImage, SocialNetworkEnum.TWITTER);
		logIn(home, ViewIds.socialLoginFacebookImage, SocialNetworkEnum.FACEBOOK);
		// the deployment the user chose on the home screen (J5)
		PreferenceStore.putString("DEPLOYMENT-ID", "il");
		PreferenceStore.putString("CNAMESPACE", "il");

		// a number nobody knows: the resolver and the networks find no one, so nothing shows
		CallTest.ring(CallTest.UNKNOWN);
		CallService service = CallTest.runService();
		// Call info is created asynchronously once the service handles the ringing call.
		assertTrue(Host.waitFor(() -> service.getCallInfo() != null, 3000));
		CallScreenModesController lookup = service.getCallInfo();
		// Gives the lookups time to finish, so the null checks below see their final result.
		Host.settle(1500);
		SocialContact caller = lookup.getCallSession().getIdentity();
		// Every network in the enum must have found nothing for the unknown number.
		for (SocialNetworkEnum network : SocialNetworkEnum.values()) {
			assertNull(network.name(), caller.getIdentityDetails(network));
		}
		assertNull(CallTest.micro());
		// Returns the phone to idle, ending the first call before Ben's.
		CallTest.callState(TelephonyManager.CALL_STATE_IDLE, TelephonyManager.EXTRA_STATE_IDLE, null);

		// Ben: the resolver names his networks; each one shows his profile and posts in its widget
		CallScreen screen = CallTest.openCallScreen(CallTest.benRings());
		// The post must show at least twice, once in each logged-in network's widget, which proves
		// both lookups reached the screen.
		assertTrue(Host.waitFor(() -> Host.texts(screen).stream().filter("Shakshuka recipe is up"::equals).count() >= 2, 10000));
		assertTrue(Host.texts(screen).contains("Market day"));
		Host.screenshot(screen, "J24-callscreen-networks");
		// closing the screen caches what was found under the saved contact
		screen.onBackPressed();
		// The saved contact is found by the md5 hash of "ben@il" as its external id.
		int ben = ContactsManager.getInstance().getContactIdByExternalId(HashUtil.md5("ben@il"));
		// The cache is written asynchronously after the screen closes, so the test waits for both
		// entries, Twitter and Facebook, before reading them.
		assertTrue(Host.waitFor(() -> SocialCacheDatabase.getInstance().loadIdentities(String.valueOf(ben)).size() >= 2, 3000));
		Map<SocialNetworkEnum, SocialIdentityDetails> cached = SocialCacheDatabase.getInstance().loadIdentities(String.valueOf(ben));
		assertEquals("Ben Cohen", cached.get(SocialNetworkEnum.TWITTER).getFullName());
		assertTrue(cached.get(SocialNetworkEnum.TWITTER).getPictureUrl().endsWith("/img/ben_bigger.png"));
		assertEquals("Ben Cohen", cached.get(SocialNetworkEnum.FACEBOOK).getFullName());
		// The Facebook picture URL is built from the profile id 100002, while Twitter's comes from
		// the profile's image path.
		assertTrue(cached.get(SocialNetworkEnum.FACEBOOK).getPictureUrl().startsWith("https://graph.facebook.com/100002/picture"));
	}

	/** Logs in to the network from the hub's login row. */
	static void logIn(MainActivity home, int icon, SocialNetworkEnum network) throws Exception {
		HelpSettingsActivity hub = openHub(home);
		tapAndApprove(hub, icon, network);
		// Finishing the hub lets the next logIn open a fresh one.
		hub.finish();
	}

	/** Taps the network's icon and approves in its sign-in page when it shows one (Facebook's SDK session needs none). */
	static void tapAndApprove(Activity screen, int icon, SocialNetworkEnum network) throws Exception {
		screen.findViewById(icon).performClick();
		// The wait's result is ignored: it ends on either outcome, and the check below decides
		// whether a sign-in page still needs approval.
		Host.waitFor(() -> authorized(network) || ShadowDialog.getLatestDialog() instanceof AuthDialog && ShadowDialog.getLatestDialog().isShowing(), 5000);
		if (!authorized(network)) {
			approve(signInPage());
		}
		// Fails with the network's name if the login never completes within 5 s.
		assertTrue(network.name(), Host.waitFor(() -> authorized(network), 5000));
	}

	static boolean authorized(SocialNetworkEnum network) {
		return MissedCallNotifier.getInstance().isAuthorized(network);
	}

	/**
	 * The host's account manager: Robolectric's lacks getAuthTokenByFeatures, which on a phone with
	 * exactly one account of the type gives that account's token (else it asks to add one).
	 */
	@Implements(AccountManager.class)
	public static class AccountsByFeatures extends ShadowAccountManager {
		/**
		 * The real manager these calls go to, so the other account methods behave as in
		 * Robolectric's own shadow.
		 */
		@RealObject
		AccountManager manager;

		@Implementation
		protected AccountManagerFuture<Bundle> getAuthTokenByFeatures(String accountType, String authTokenType, String[] features,
				Activity activity, Bundle addAccountOptions, Bundle getAuthTokenOptions, AccountManagerCallback<Bundle> callback, Handler handler) {
			// Zero or several accounts of the type lead to addAccount; only a single account
			// yields its stored token for authTokenType.
			Account[] accounts = manager.getAccountsByType(accountType);
			return accounts.length == 1 ? manager.getAuthToken(accounts[0], authTokenType, getAuthTokenOptions, activity, callback, handler)
					: manager.addAccount(accountType, authTokenType, features, addAccountOptions, activity, callback, handler);
		}
	}

	/** Home menu -> help and settings hub. */
	static HelpSettingsActivity openHub(MainActivity home) {
		// The menu item's listener is called directly through the popup's shadow, because tapping
		// the popup window itself is not simulated.
		home.findViewById(ViewIds.menu_button).performClick();
		PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
		// The menu item with id 1 is the entry that starts the hub.
		MenuItem item = popup.getMenu().findItem(1);
		shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(item);
		// The cast fails if the menu started any activity other than the hub.
		return (HelpSettingsActivity) Host.launch(shadowOf(home).getNextStartedActivity());
	}

	static int shown(Activity activity, int id) {
		// Returns the resource id the icon's drawable was made from, which the tests compare with
		// DrawableResources ids; the view must be an ImageView.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	/**
	 * The user's part in the sign-in page an AuthDialog shows: the network's page approves at once
	 * (the stand-in redirects to the app's callback), and the dialog's web view client sees where
	 * the page leads.
	 */
	static void approve(Dialog dialog) throws Exception {
		WebView web = find(dialog.getWindow().getDecorView(), WebView.class);
		// Requests the URL the web view last loaded, over a real HTTP connection to Host's server.
		HttpURLConnection page = (HttpURLConnection) new URL(shadowOf(web).getLastLoadedUrl()).openConnection();
		// With redirects turned off, the answer's Location header can be read instead of being
		// followed.
		page.setInstanceFollowRedirects(false);
		String location = page.getHeaderField("Location");
		page.disconnect();
		// A page that does not redirect means no approval, and the test fails here.
		assertNotNull(location);
		// When the client does not take over the URL, it gets onPageFinished for it, as after a
		// real load, so a client that reads the callback there still sees it.
		if (!shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, location)) {
			shadowOf(web).getWebViewClient().onPageFinished(web, location);
		}
	}

	/**
	 * Depth-first search in pre-order; returns the view itself when it matches, otherwise the
	 * first match among its descendants, or null if none matches.
	 */
	static <T extends View> T find(View view, Class<T> type) {
		if (type.isInstance(view)) {
			return type.cast(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				T found = find(((ViewGroup) view).getChildAt(i), type);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
