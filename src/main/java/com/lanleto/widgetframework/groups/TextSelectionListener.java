package com.lanleto.widgetframework.groups;

/**
 * TextSelectionListener interface
 */
public interface TextSelectionListener {

    /**
     * Called when a text is selected.
     *
     * @param text The text
     * @param index     The index
     */
    public void onTextSelect(final String text, final int index);
}
