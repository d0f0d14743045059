/*
 * Shows the main menu as the activity's options menu.
 */
package com.lanleto.ui.screens;

import android.view.Menu;

final class OptionsMenuHandler extends BaseMenuHandler {
    final MainActivity activity2;

    OptionsMenuHandler(MainActivity mainactivity)
    {
        super(mainactivity);
        activity2 = mainactivity;
    }

    public final void showMenu()
    {
        activity2.openOptionsMenu();
    }
	
    public final boolean prepareMenu(Menu menu)
    {
        // Clearing first keeps items from doubling on each prepare. Rebuilding picks up the
        // current auto-update and user-details state.
        menu.clear();
        buildMenu(menu);
        return true;
    }
}
