/*
 * Callback a cursor list calls, via notifyListener, when its rows change.
 */
package com.lanleto.logic.database.cursor;

public interface ListListener {
    void onListChanged();
}
