/*
 * Loader for RecentsList whose background query is ContactsManager's recents cursor; the result
 * goes to the LoadListener given in the constructor. The super call starts the query before owner
 * is assigned, and queryCursor does not use owner.
 */
package com.lanleto.logic.database.lists;

import android.database.Cursor;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.cursor.AsyncCursorLoader;
import com.lanleto.logic.database.cursor.LoadListener;

final class RecentsLoader extends AsyncCursorLoader {
    final RecentsList owner;

    public RecentsLoader(RecentsList owner, LoadListener loadListener) {
        super(loadListener);
        this.owner = owner;
    }
    
    @Override
    public final Cursor queryCursor() {
        return ContactsManager.getInstance().getRecentsCursor();
    }
}
