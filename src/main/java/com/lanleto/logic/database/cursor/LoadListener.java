/*
 * Called by AsyncCursorLoader once a background query has delivered its cursor.
 */
package com.lanleto.logic.database.cursor;

public interface LoadListener {
    void onLoadFinished();
}
