/*
 * Tap handler for a map row that acts like the row click listener: it passes the row's current
 * mapAddress to the contact action handler for display.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.view.View;

import com.lanleto.logic.ContactActionHandler;

final class MapRowTapListener implements View.OnClickListener {
    final MapRowWidget widget;

    MapRowTapListener(MapRowWidget mapRowWidget) {
        super();
        this.widget = mapRowWidget;
    }

    @Override
    public final void onClick(final View view) {
        ContactActionHandler.getInstance().showLocation(this.widget.mapAddress);
    }

}
