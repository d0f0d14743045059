package com.lanleto.widgetframework.events.layout;

/**
 * Identifies the position of a row in an Item.
 */
public enum RowPosition {
    /**
     * The first or top row.
     */
    TOP,

    /**
     * The middle rows.
     */
    MIDDLE,

    /**
     * The bottom row.
     */
    BOTTOM,

    /**
     * A single row essentially representing the
     * top and bottom row.
     */
    SINGLE
}
