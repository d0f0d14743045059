package com.lanleto.widgetframework.groups;

/**
 * CountSelectionListener interface
 */
public interface CountSelectionListener {

    /**
     * Called on a selection.
     *
     * @param network The network
     * @param index     The index
     */
    public void onCountSelect(final String network, final int index);
}
