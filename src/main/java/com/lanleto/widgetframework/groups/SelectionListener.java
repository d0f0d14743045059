package com.lanleto.widgetframework.groups;

/**
 * SelectionListener interface
 */
public interface SelectionListener {

    /**
     * Called on a selection.
     *
     * @param contactId The contact identifier
     * @param index     The index
     */
    public void onSelect(final String contactId, final int index);
}
