package com.lanleto.widgetframework.groups;

/**
 * TripleTextListener interface
 */
public interface TripleTextListener {

    /**
     * Called with a pair of texts and an index.
     *
     * @param textOne The text one
     * @param textTwo The text two
     * @param index The index
     */
    public void onTextPair(final String textOne, final String textTwo,
                           final int index);
}
