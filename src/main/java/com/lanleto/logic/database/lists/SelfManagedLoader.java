/*
 * Background loader for SelfManagedCursorList that runs the recent-contacts query with a null name
 * filter and reports to the given LoadListener; owner is set after super has already started the
 * query.
 */
package com.lanleto.logic.database.lists;

import android.database.Cursor;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.cursor.AsyncCursorLoader;
import com.lanleto.logic.database.cursor.LoadListener;

final class SelfManagedLoader extends AsyncCursorLoader {
    final SelfManagedCursorList owner;

    public SelfManagedLoader(SelfManagedCursorList owner, LoadListener loadListener) {
        super(loadListener);  
        this.owner = owner;
    }

    @Override
    public final Cursor queryCursor() {
        return ContactsManager.getInstance().getRecentContactsByName(null);
    }
}
