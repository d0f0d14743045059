/*
 * Confirm handler for a clear-all dialog. It purges stale recents from the store, refreshes the
 * recents list filter so the screen matches the store, then reports the action to analytics.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;

final class ClearAllDialogListener implements DialogInterface.OnClickListener {
        final MainActivity activity;

         ClearAllDialogListener(MainActivity mainActivity) {
			activity = mainActivity;
		}

        /**
     * @see android.content.DialogInterface.OnClickListener#onClick(android.content.DialogInterface,
     *      int)
     */
    @Override
    public void onClick(DialogInterface dialog, int which) {
        /** delete recent from db */
        ContactsManager.getInstance().purgeStaleRecents();
        /** remove from flatlist */
        activity.recentAdapter.refreshFilter();
        // Analytics: clean all track
        AnalyticEvent ev = new AnalyticEvent();

        // Analytics is sent only after the purge and the list refresh, so it reports a clean that
        // has already happened on the device.
        ev.setEventType(AnalyticEventEnum.ACTION_FAV_REC);
        ev.putData("ACTION", "Clean All");
        AnalyticsManager.getInstance().forward(ev);
    }
}
