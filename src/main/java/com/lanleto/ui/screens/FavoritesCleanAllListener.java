/*
 * Confirms clearing all favorites. It asks the contacts manager to clear them and sends a
 * favorites-action analytics event with ACTION set to Clean All.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.shared.analytics.AnalyticEvent;
import com.lanleto.shared.analytics.AnalyticEventEnum;
import com.lanleto.shared.analytics.AnalyticsManager;

final class FavoritesCleanAllListener implements DialogInterface.OnClickListener {
    final FavoritesActivity activity;
    
    FavoritesCleanAllListener(FavoritesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        ContactsManager.getInstance().clearFavorites();
        final AnalyticEvent e = new AnalyticEvent();
        e.setEventType(AnalyticEventEnum.ACTION_FAV_REC);
        e.putData("ACTION", "Clean All");
        AnalyticsManager.getInstance().forward(e);
        // The adapter is told to refresh only after the clear has been requested, so the list
        // redraws from the cleared data.
        this.activity.contactAdapter.notifyDataSetChanged();
    }
}
