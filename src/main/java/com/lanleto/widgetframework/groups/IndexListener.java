package com.lanleto.widgetframework.groups;

/**
 * IndexListener interface
 */
public interface IndexListener {

    /**
     * Called with an index.
     *
     * @param index The index
     */
    public void onIndex(final int index);
}
