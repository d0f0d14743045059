/*
 * Holds one popup menu entry's title, icon, action id and selected flag; ActionMenu reads them
 * when building an item row and when deciding whether a click on that row closes the menu.
 */
package com.lanleto.ui.popup;

import android.graphics.drawable.Drawable;

public final class ActionItem {
    private String title;
    private Drawable icon;
    private int actionId;
    private boolean selected;

    public ActionItem() {
        title = null;
        icon = null;
        actionId = -1;
    }
    
    public final void setTitle(final String value) {
        title = value;
    }
    
    public final String getTitle() {
        return title;
    }

    public final Drawable getIcon() {
        return icon;
    }
    
    public final int getActionId() {
        return actionId;
    }
    
    public final boolean isSelected() {
        return selected;
    }
}
