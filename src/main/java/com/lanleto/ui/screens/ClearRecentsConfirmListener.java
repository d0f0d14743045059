/*
 * Confirms clearing the recents list.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;

final class ClearRecentsConfirmListener implements DialogInterface.OnClickListener {
    final RecentActivity activity;

    ClearRecentsConfirmListener(RecentActivity activity) {
        this.activity = activity;
    }

    public void onClick(DialogInterface dialog, int which) {
        // Stale recents are purged before the adapter reloads, so the reloaded list reflects the
        // purge. After that, an ACTION_FAV_REC analytics event with ACTION "Clean All" is
        // forwarded.
        ContactsManager.getInstance().purgeStaleRecents();
        activity.recentAdapter.reload();

        AnalyticEvent cleanEvent = new AnalyticEvent();
        cleanEvent.setEventType(AnalyticEventEnum.ACTION_FAV_REC);
        cleanEvent.putData("ACTION", "Clean All");
        AnalyticsManager.getInstance().forward(cleanEvent);
    }
}
