package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.ContactIdentityResolver;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.social.SocialContact;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.screens.LoginActivity;
import com.lanleto.util.IntentKeys;
import com.lanleto.widgetframework.FullDetailsScreen;
import com.lanleto.widgetframework.ui.uiwidget.WebViewRowWidget;
import com.lanleto.widgetframework.widgets.ScriptWidget;
import com.lanleto.widgetframework.widgets.social.JavaScriptWidgetController;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J25: the JS widget row in a caller's panel, filled from the caller's fields; its links act. */
@RunWith(RobolectricTestRunner.class)
public class JsWidgetTest {

	/** The first run up to the home screen, which also loads the widget declarations and the script. */
	private static Activity home() {
		Host.server();
		Activity help = Host.launch("com.lanleto.ui.screens.SplashActivity");
		help.findViewById(ViewIds.DoneBtn).performClick();
		Activity home = Host.launch(shadowOf(help).getNextStartedActivity());
		// The panels read the declarations and the script engine that Application's "LPI" thread loads.
		for (Thread thread : Thread.getAllStackTraces().keySet()) {
			if (thread.getName().equals("LPI")) {
				try {
					thread.join(20000);
				} catch (InterruptedException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		return home;
	}

	/** The caller as a panel holds it: the saved contact seen through the identity resolver. */
	private static SocialContact caller(DTOContact contact) {
		int id = ContactsManager.getInstance().saveContact(-1, contact);
		return new ContactIdentityResolver(ContactsManager.getInstance().getContactById(id), 16).getIdentity();
	}

	/** The declared widget as the panels create it for location "presocial". */
	private static ScriptWidget widget(Activity activity, SocialContact caller) {
		return new ScriptWidget(false, activity, caller, "callerrow", "presocial", null, false);
	}

	private static WebView web(View row) {
		return (WebView) ((ViewGroup) ((ViewGroup) row).getChildAt(1)).getChildAt(0);
	}

	private static String html(View row) {
		return shadowOf(web(row)).getLastLoadDataWithBaseURL().data;
	}

	/** A tap on a link of the row: the WebView asks the row's client whether it handles the URL. */
	private static boolean tap(View row, String url) {
		return shadowOf(web(row)).getWebViewClient().shouldOverrideUrlLoading(web(row), url);
	}

	/** The JS widget rows in a view tree. */
	private static void find(View view, List<View> out) {
		if (view instanceof WebViewRowWidget) {
			out.add(view);
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** Full details of a saved contact: the declared widget's row shows the name and number, and the number calls. */
	@Test
	public void detailsPanelShowsCallerRowWhoseNumberLinkCalls() throws Exception {
		Activity home = home();
		DTOContact ann = new DTOContact("+15551234567", "Ann Example");
		ann.setExternalId("ann-1");
		int id = ContactsManager.getInstance().saveContact(-1, ann);

		// As ContactActionHandler.openFullDetails starts the screen for a contact.
		Activity details = Host.launch(new Intent(home, FullDetailsScreen.class).putExtra(IntentKeys.contactIdExtraKey, id));
		List<View> rows = new ArrayList<>();
		View[] shown = new View[1];
		assertTrue(Host.waitFor(() -> {
			rows.clear();
			find(details.getWindow().getDecorView(), rows);
			// (Robolectric keeps the app's statics from earlier tests, and each start adds its declarations again.
			// Copies started in the same millisecond share a transaction id, and only one of them gets the answer.)
			for (View candidate : rows) {
				if (candidate.getVisibility() == View.VISIBLE) {
					shown[0] = candidate;
					return true;
				}
			}
			return false;
		}, 20000));
		View row = shown[0];
		Matcher link = Pattern.compile("<div>(.*)</div><a href=\"([^\"]*)\">(.*)</a>").matcher(html(row));
		assertTrue(link.find());
		assertEquals("Ann Example", link.group(1));
		assertEquals("+15551234567", link.group(3));

		shadowOf(Host.app()).clearNextStartedActivities();
		assertTrue(tap(row, link.group(2)));
		Intent call = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:+15551234567", call.getDataString());
	}

	/** No number: the script leaves the link empty, and the row takes an empty cmn-tel: without calling. */
	@Test
	public void callerWithoutPhoneShowsNameAndEmptyLinkDoesNothing() {
		Activity home = home();
		DTOContact bob = new DTOContact("bob", null, "us");
		bob.setType(ContactSource.RESOLVER.code);
		bob.setFullName("Bob Nophone");
		bob.setExternalId("bob@us");
		ScriptWidget widget = widget(home, caller(bob));
		View row = widget.getView();
		widget.refresh();
		assertTrue(Host.waitFor(() -> row.getVisibility() == View.VISIBLE, 20000));
		assertTrue(html(row).contains("<div>Bob Nophone</div><a href=\"cmn-tel:\"></a>"));

		assertTrue(tap(row, "cmn-tel:"));
		Host.settle(100);
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	/** The other link kinds of JavaScriptWidgetController.shouldOverrideUrl, in a row whose caller came after it was built. */
	@Test
	public void linksTextBrowseAndOpenLogin() {
		Activity home = home();
		DTOContact ann = new DTOContact("+15551234567", "Ann Example");
		ann.setExternalId("ann-1");
		// Built as the call screen builds its panel: no caller yet; the caller is handed on later.
		ScriptWidget widget = widget(home, null);
		widget.setAccount(caller(ann));
		View row = widget.getView();
		shadowOf(Host.app()).clearNextStartedActivities();

		assertTrue(tap(row, "cmn-sms:%2B15557654321"));
		Intent sms = shadowOf(Host.app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("sms:+15557654321", sms.getDataString());

		// A caller with no saved contact behind it, as the call screen holds an unknown number: its number links still act.
		widget.setAccount(new ContactIdentityResolver(null, 16).getIdentity());
		assertTrue(tap(row, "cmn-tel:%2B15557654321"));
		assertEquals("tel:+15557654321", shadowOf(Host.app()).getNextStartedActivity().getDataString());
		widget.setAccount(caller(ann));

		assertTrue(tap(row, "cmn-browse:http://example.org/ann"));
		Intent browse = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://example.org/ann", browse.getDataString());

		assertTrue(tap(row, "cname-action://web/http%3A%2F%2Fexample.org%2Fmore"));
		assertEquals("http://example.org/more", shadowOf(home).getNextStartedActivity().getDataString());

		// The login command acts only while the server has registration open.
		UIManager.getInstance().getAppManager().setPrivateClientReg(false);
		assertTrue(tap(row, "cmn-cmd:login"));
		assertNull(shadowOf(home).getNextStartedActivity());
		UIManager.getInstance().getAppManager().setPrivateClientReg(true);
		assertTrue(tap(row, "cmn-cmd:login"));
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());

		// Other links are left to the WebView.
		assertFalse(tap(row, "http://example.org/"));
		assertNull(shadowOf(home).getNextStartedActivity());
		assertNull(shadowOf(Host.app()).getNextStartedActivity());
	}

	/** {%field|u|b%} template fields of the HTML, resolved by DynamicFieldResolver through RegexReplacer. */
	@Test
	public void templateFieldsComeFromCallerAndEncode() {
		Activity home = home();
		DTOContact ann = new DTOContact("ann lee", null, "us");
		ann.setType(ContactSource.RESOLVER.code);
		ann.setTel("+15551234567");
		ann.setExternalId("ann@us");
		ScriptWidget widget = widget(home, caller(ann));
		View row = widget.getView();

		((JavaScriptWidgetController) widget.getState()).getBridge()
				.setLabel("{%record_callname%}@{%record_cnamespace%} {%record_callname|u%} {%default_font_family|b%} {%no_such_field%}");
		Host.settle(50);
		assertEquals("ann lee@us ann+lee Y291cmllcg== !UNKNOWN!", html(row));
		assertEquals(View.VISIBLE, row.getVisibility());
	}
}
