/*
 * Click handler for one ActionMenu row; it keeps the row's index and action id from the moment the
 * row was added.
 */
package com.lanleto.ui.popup;

import android.view.View;

final class ItemClickListener implements View.OnClickListener {
    final ActionMenu menu;
    private final int position;
    private final int actionId;

    ItemClickListener(ActionMenu actionMenu, int position, int actionId) {
        this.menu = actionMenu;
        this.position = position;
        this.actionId = actionId;
    }

    public final void onClick(View view) {
        if (this.menu.listener != null) {
            ActionMenuListener itemListener = this.menu.listener;
            ActionMenu source = this.menu;
            int itemPosition = this.position;
            int itemActionId = this.actionId;
        }

        // Clicking a selected item leaves the menu open. Any other item closes it, and dismissed
        // is set first so that ActionMenu.onDismiss sees the click as the cause.
        if (!this.menu.getItem(this.position).isSelected()) {
            this.menu.dismissed = true;
            this.menu.dismiss();
        }

    }
}
