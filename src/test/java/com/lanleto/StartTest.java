/*
 * Robolectric test of the app's start: the first launch of the splash screen leads to the help
 * screen, whose Done button leads home, and a second launch goes straight home.
 */
package com.lanleto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.EditText;

import com.lanleto.ui.screens.HelpActivity;
import com.lanleto.ui.screens.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J1: launcher -> Application -> splash -> first-run help -> home; later starts go straight home. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Test
	public void firstRunShowsHelpThenHomeAndLaterStartsGoHome() {
		// Nothing has run in this sandbox yet, so the splash screen sends the first start to help.
		Activity help = Host.launch("com.lanleto.ui.screens.SplashActivity");
		assertTrue(help instanceof HelpActivity);
		help.findViewById(ViewIds.DoneBtn).performClick();
		Activity home = Host.launch(shadowOf(help).getNextStartedActivity());
		assertTrue(home instanceof MainActivity);
		assertFalse(home.isFinishing());
		EditText search = (EditText) home.findViewById(ViewIds.SearchContactsEditText);
		assertNotNull(search);
		assertEquals("Search name or number", search.getHint().toString());
		assertNotNull(home.findViewById(ViewIds.RecentList));

		// The first run has already been completed above, so this launch skips help and opens the
		// home screen directly.
		Activity again = Host.launch("com.lanleto.ui.screens.SplashActivity");
		assertTrue(again instanceof MainActivity);
	}
}
