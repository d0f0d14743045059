/*
 * Dialog button handler on the favorites screen that cancels the dialog, which runs any cancel
 * listener attached to it.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

final class FavoritesCancelListener implements DialogInterface.OnClickListener {
    final FavoritesActivity activity;
    
    FavoritesCancelListener(FavoritesActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public final void onClick(final DialogInterface dialogInterface, final int which) {
        dialogInterface.cancel();
    }
}
