/*
 * Dialog button handler on the favorites screen that exits the whole app through the UI manager,
 * whichever button was pressed.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.ui.UIManager;

final class FavoritesResetListener implements DialogInterface.OnClickListener {
    final FavoritesActivity activity;
    
    FavoritesResetListener(FavoritesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        UIManager.getInstance().exitApp();
    }
}
