/*
 * Shows the main menu as a PopupMenu anchored to the activity's menu button. Clicks are routed to
 * BaseMenuHandler.handleMenuItem, and a dismiss that comes too soon after opening reopens the
 * menu.
 */
package com.lanleto.ui.screens;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.PopupMenu;

import java.util.Date;

import com.lanleto.Menu2;
import com.lanleto.logic.logging.DebugLog;

@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
final class PopupMenuHandler
	extends BaseMenuHandler
		implements PopupMenu.OnDismissListener, PopupMenu.OnMenuItemClickListener {

    final MainActivity activity3;

    PopupMenuHandler(MainActivity mainactivity)
    {
        super(mainactivity);
        activity3 = mainactivity;
    }

    public final void showMenu()
    {
        DebugLog.logDebug(this, "MENU button: " + activity3.menuButton);
        PopupMenu popupMenu = new PopupMenu(activity3, activity3.menuButton);
        Menu menu = popupMenu.getMenu();
        PopupMenuHandler.buildMenu(menu);
        popupMenu.setOnMenuItemClickListener(this);
        popupMenu.setOnDismissListener(this);
        // The inflated main_menu items are added after those from buildMenu in the same menu.
        popupMenu.getMenuInflater().inflate(Menu2.main_menu, menu);
        popupMenu.show();
        // The time is recorded after show(); onDismiss measures from this moment.
        activity3.creationTime = (new Date()).getTime();
    }

    public final void onDismiss(PopupMenu popupmenu)
    {
        // Elapsed milliseconds since the last showMenu. For example, a dismiss 120 ms after
        // opening reopens the menu, while one at 450 ms leaves it closed.
        long l = (new Date()).getTime() - activity3.creationTime;
        DebugLog.logDebug(this, "onDismiss " + popupmenu + " popupMenu opened " + l + " milliseconds ago");
        // reopen the menu when it was dismissed right after being opened
        if(l < 300)
        {
            DebugLog.logDebug(this, "onDismiss  - reopening the main menu");
            activity3.showMenu();
        }
    }

    public final boolean onMenuItemClick(MenuItem item)
    {
        // The result is true only for the exit item, the one id handleMenuItem returns true for.
        return handleMenuItem(item);
    }
}
