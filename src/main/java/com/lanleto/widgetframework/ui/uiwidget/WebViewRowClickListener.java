/*
 * Click listener tied to a web view row; its click handler returns immediately, so clicking the
 * row produces no action.
 */
package com.lanleto.widgetframework.ui.uiwidget;

import android.view.View;

final class WebViewRowClickListener implements View.OnClickListener {
    final WebViewRowWidget row;

    WebViewRowClickListener(final WebViewRowWidget webRow) {
        super();
        this.row = webRow;
    }

    @Override
    public final void onClick(final View v) {
        return;
    }
}
