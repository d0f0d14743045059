package com.lanleto.widgetframework.events.layout;

import com.lanleto.widgetframework.BaseWidget;

/**
 * Interface for communication between an
 * Item and its parent.
 */
public interface ItemListener {
    /**
     * Sent when an Item has changed.
     */
    public void onItemChanged(final BaseWidget item);
}
