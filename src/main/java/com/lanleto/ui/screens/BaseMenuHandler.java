/*
 * Builds the main screen's menu items and acts on the chosen item. Subclasses decide how the menu
 * appears: showMenu is empty here, and prepareMenu calls showMenu and returns false. Items are
 * added by the static buildMenu and routed by handleMenuItem on their item id.
 */
package com.lanleto.ui.screens;

import android.content.Intent;
import android.view.Menu;
import android.view.MenuItem;

import com.lanleto.AnimResources;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.ui.UIManager;

class BaseMenuHandler {

    final MainActivity activity;

    BaseMenuHandler(MainActivity activity) {
        this.activity = activity;
    }

    public void showMenu() {
        // Do Nothing
    }

    public boolean prepareMenu(Menu menu) {
        showMenu();
        return false;
    }

    /**
     * Each add takes group, id, order and title. Exit uses order 10, which puts it after share
     * (order 2) and clear-all (order 3).
     */
    static void buildMenu(Menu menu) {
        menu.add(1, 1, 1, StringCache.get(StringKey.SETTINGTAB));
        menu.add(1, 2, 1, StringCache.get(StringKey.FAVORITESTAB));
        menu.add(1, 3, 1, StringCache.get(StringKey.CONTACTSTAB));
        // The account items appear only when auto update is on. Without user details, ids 4 (get
        // free) and 5 (login) are added; with them, only id 6 (edit details).
        if(UIManager.getInstance().isAutoUpdate() == true)
        {
            if ( ! CallerIdSettings.getInstance().hasUserDetails()) {
            	menu.add(2, 4, 1, StringCache.get(StringKey.GET_FREE));
            	menu.add(2, 5, 1, StringCache.get(StringKey.LOGIN));
            } else {
            	menu.add(2, 6, 1, StringCache.get(StringKey.EDIT_DETAILS));
            }
        }
        menu.add(3, 11, 2, StringCache.get(StringKey.SHARE));
        menu.add(4, 8, 3, StringCache.get(StringKey.CLEARALLTITLE));
        menu.add(10, 0, 10, StringCache.get(StringKey.MENUEXIT));
    }

    /**
     * buildMenu adds no item with id 7, so that case is reached only by an item added elsewhere.
     * Only exit returns true; every other id returns false, even when handled.
     */
    public final boolean handleMenuItem(MenuItem item) {
        DebugLog.logDebug(this, "onMenuItemClick " + item.getItemId());

        switch (item.getItemId()) {
            // Exit is not immediate: ExitConfirmClickListener quits on yes, and
            // CancelDialogClickListener only cancels the dialog on no.
            case 0: {
                ExitConfirmClickListener exitListener = new ExitConfirmClickListener(BaseMenuHandler.this);
                CancelDialogClickListener cancelListener = new CancelDialogClickListener(BaseMenuHandler.this);

                UIManager.getInstance().showConfirmDialog(
                        StringCache.get(StringKey.EXITTITLE),
                        StringCache.get(StringKey.EXITTEXT),
                        StringCache.get(StringKey.YESDIALOG),
                        StringCache.get(StringKey.NODIALOG),
                        exitListener, cancelListener);

                return true;
            }

            case 1: {
                // FLAG_ACTIVITY_CLEAR_TOP brings an existing instance of the target activity to
                // the front and finishes the activities above it, rather than stacking a new one.
                Intent intent = new Intent().setClass(activity, HelpSettingsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            }

            case 2: {
                Intent intent = new Intent().setClass(activity, FavoritesActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            }

            case 3: {
                Intent intent = new Intent().setClass(activity, ContactsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                activity.startActivity(intent);
                break;
            }

            case 4: {
                activity.startActivity(new Intent(activity.getApplicationContext(), GetStartedRegisterActivity.class));
                break;
            }
            case 5: {
                activity.startActivity(new Intent(activity.getApplicationContext(), LoginActivity.class));
                break;
            }
            case 6: {
                activity.startActivity(new Intent(activity.getApplicationContext(), UserDetailsActivity.class));
                break;
            }

            case 7: {
                activity.startActivity(new Intent(activity.getApplicationContext(), GetStartedActivity.class));
                break;
            }

            case 8: {
                MainActivity.showClearAllDialog(activity);
                break;
            }

            case 11: {
                Intent intent = new Intent(activity.getApplicationContext(), ShareActivity.class);
                activity.startActivity(intent);
                // The transition is set on the main screen right after startActivity, so the share
                // screen slides in from the right.
                UIManager.getInstance().getMainScreen().overridePendingTransition(AnimResources.slide_in_right, AnimResources.slide_out_right);
                break;
            }
        }

        // Ids with no case, such as 9 or 10, do nothing and also reach this return.
        return false;
    }
}
