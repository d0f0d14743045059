/*
 * Keeps a favorites screen reference under the UiTarget type and adds no behavior of its own.
 */
package com.lanleto.ui.screens;

import com.lanleto.ui.UiTarget;

final class FavoritesStubListener implements UiTarget {
    final FavoritesActivity activity;
    
    FavoritesStubListener(FavoritesActivity activity) {
        this.activity = activity;
    }
}
