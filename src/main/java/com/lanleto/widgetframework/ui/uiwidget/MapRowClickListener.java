/*
 * Click handler for a map row. It asks the contact action handler to show the row's mapAddress,
 * reading that field at click time rather than at construction.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.view.View;

import com.lanleto.logic.ContactActionHandler;

final class MapRowClickListener implements View.OnClickListener {
    final MapRowWidget widget;

    MapRowClickListener(final MapRowWidget mapWidget) {
        super();
        this.widget = mapWidget;
    }

    @Override
    public final void onClick(final View view) {
        ContactActionHandler.getInstance().showLocation(this.widget.mapAddress);
    }
}
