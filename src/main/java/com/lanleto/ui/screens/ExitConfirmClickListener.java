/*
 * On the exit confirmation's "yes" button, asks UIManager to exit the app. The stored menu handler
 * is not used by onClick.
 */
package com.lanleto.ui.screens;

import android.content.DialogInterface;

import com.lanleto.ui.UIManager;

final class ExitConfirmClickListener implements DialogInterface.OnClickListener {
    final BaseMenuHandler menuHandler;

    ExitConfirmClickListener(BaseMenuHandler basemenuhandler) {
        super();
        menuHandler = basemenuhandler;
    }

    public final void onClick(DialogInterface dialog, int which) {
        UIManager.getInstance().exitApp();
    }
}
