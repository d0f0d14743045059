package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.ContactsContract;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.screens.MainActivity;
import com.lanleto.util.HashUtil;
import com.lanleto.util.PreferenceStore;
import com.lanleto.widgetframework.CallScreen;
import com.lanleto.widgetframework.SocialAssociationDialog;
import com.lanleto.widgetframework.ui.uiwidget.HorizontalListView;
import com.lanleto.widgetframework.widgets.NetworkWidget;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

/**
 * J22: the social association dialog. Dana's shop calls; the resolver names no Twitter profile for
 * her, but the logged-in Twitter finds her namesake in New York by name (stand-in data), and the
 * call panel shows that profile as hers, unconfirmed.
 */
@RunWith(RobolectricTestRunner.class)
public class AssociationTest {
	/** Dana Flowers (call name dana.shop) of the stand-in's data set. */
	static final String DANA = "035551234";

	@Test
	@Config(instrumentedPackages = "process.assoc1", qualifiers = "w360dp-h640dp-mdpi")
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void tappingAFoundProfileAsksWhichIdentityIsTheCallerAndLinksTheChoice() throws Exception {
		Robolectric.setupContentProvider(CallTest.PhoneContacts.class, ContactsContract.AUTHORITY);
		Host.server();
		MainActivity home = SettingsTest.home();
		SocialTest.logIn(home, ViewIds.socialLoginTwitterImage, SocialNetworkEnum.TWITTER);
		PreferenceStore.putString("DEPLOYMENT-ID", "il");
		PreferenceStore.putString("CNAMESPACE", "il");

		// Dana calls; her micro window's avatar opens the call screen
		CallTest.ring(DANA);
		assertNotNull(CallTest.runService());
		assertTrue(Host.waitFor(() -> CallTest.micro() != null && "Dana Flowers".equals(CallTest.text(CallTest.micro(), ViewIds.nameTextView)), 5000));
		CallTest.micro().findViewById(ViewIds.avatarImageView).performClick();
		Host.settle(100);
		Intent intent = shadowOf(Host.app()).getNextStartedActivity();
		CallScreen screen = (CallScreen) Host.launch(intent);
		assertTrue(Host.waitFor(() -> Host.texts(screen).contains("Brooklyn bridge at dawn"), 5000));
		int dana = ContactsManager.getInstance().getContactIdByExternalId(HashUtil.md5("dana.shop@il"));
		assertEquals(Collections.emptyMap(), ContactsManager.getInstance().getSocialIdentities(dana));

		// the user taps the profile at the head of the Twitter row: after a search, the dialog
		tap(item(row(screen, SocialNetworkEnum.TWITTER), "Dana Flowers"));
		assertTrue(Host.waitFor(() -> screen.getSupportFragmentManager().findFragmentByTag("sac") != null, 5000));
		Host.settle(200);
		SocialAssociationDialog dialog = (SocialAssociationDialog) screen.getSupportFragmentManager().findFragmentByTag("sac");
		View shown = dialog.getDialog().getWindow().getDecorView();
		assertEquals("Which profile is dana.shop?", CallTest.text(shown, ViewIds.textViewSACDialogHeader));
		assertEquals("Which picture is dana.shop on Twitter?", CallTest.text(shown, ViewIds.textViewSACDialogSubHeader));
		assertEquals("the one candidate", 1, ((android.widget.AdapterView<?>) shown.findViewById(ViewIds.widget_socialassoc_gallery)).getCount());
		assertEquals("Dana Flowers", CallTest.text(shown, ViewIds.textViewBottomName));
		assertTrue("shown as the chosen one", shown.findViewById(ViewIds.imageViewSelection).isEnabled());
		CallTest.shot(shown, "J22-association-dialog");

		// closing with it chosen links Dana's Twitter to that profile
		shown.findViewById(ViewIds.buttonClose).performClick();
		Host.settle(200);
		assertEquals("danaflowersnyc", ContactsManager.getInstance().getSocialIdentities(dana).get(SocialNetworkEnum.TWITTER));
		assertTrue(Host.texts(screen).contains("Brooklyn bridge at dawn"));
	}

	/** The panel's row of the network. */
	static View row(CallScreen screen, SocialNetworkEnum network) {
		List<View> all = new ArrayList<>();
		collect(screen.getWindow().getDecorView(), all);
		for (View view : all) {
			if (view.getTag() instanceof NetworkWidget && ((NetworkWidget) view.getTag()).getNetwork() == network) {
				return view;
			}
		}
		return null;
	}

	/** The item of the row's list that shows the text. */
	static View item(View row, String text) {
		List<View> all = new ArrayList<>();
		collect(row, all);
		for (View view : all) {
			if (view.getParent() instanceof HorizontalListView) {
				List<View> inside = new ArrayList<>();
				collect(view, inside);
				for (View v : inside) {
					if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
						return view;
					}
				}
			}
		}
		return null;
	}

	static void collect(View view, List<View> out) {
		out.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	/** A finger on the part of the item its list shows, once the list has stopped moving. */
	static void tap(View item) {
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		View list = (View) item.getParent();
		int[] at = new int[2];
		int[] frame = new int[2];
		item.getLocationOnScreen(at);
		list.getLocationOnScreen(frame);
		float x = (Math.max(at[0], frame[0]) + Math.min(at[0] + item.getWidth(), frame[0] + list.getWidth())) / 2f;
		float y = at[1] + item.getHeight() / 2f;
		long now = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
		ShadowLooper.idleMainLooper(500, TimeUnit.MILLISECONDS);
	}
}
