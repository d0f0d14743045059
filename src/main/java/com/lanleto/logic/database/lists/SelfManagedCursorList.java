/*
 * Single-cursor list of recent contacts: SelfManagedLoader queries them in the background, and
 * onLoadFinished installs the result through setCursor, which callers can also use with a cursor
 * from queryByFilter. getNameAt and getIdAt read columns 1 and 6 of a row.
 */
package com.lanleto.logic.database.lists;

import android.database.Cursor;

import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.cursor.BaseCursorList;
import com.lanleto.logic.database.cursor.LoadListener;
import com.lanleto.util.AppManager;

public final class SelfManagedCursorList extends BaseCursorList implements LoadListener {
    private SelfManagedLoader loader;

    public SelfManagedCursorList() {
        super(ContactSection.SELFMANAGED);
        this.loader = null;
        this.loader = new SelfManagedLoader(this, this);
        // The base SELFMANAGED case already leaves cursor null, so the list is empty until the
        // loader delivers.
        this.cursor = null;
        this.count = AppManager.getCountSafe(cursor);
    }

    public final String getNameAt(int index) {
        this.cursor.moveToPosition(index);
        return this.cursor.getString(1);
    }

    public final long getIdAt(int index) {
        this.cursor.moveToPosition(index);
        return this.cursor.getLong(6);
    }
    
    /**
     * Static, so the name-filtered query can be run without an instance; its result is meant for
     * setCursor.
     */
    public static Cursor queryByFilter(String filterByOwnerName) {
        return ContactsManager.getInstance().getRecentContactsByName(filterByOwnerName);
    }

    /**
     * Closes the previous open cursor, installs the new one, recounts and notifies the listener.
     */
    public final void setCursor(Cursor newCursor) {
        if (this.cursor != null && !this.cursor.isClosed()) {
            this.cursor.close();
        }
        this.cursor = newCursor;
        this.count = AppManager.getCountSafe(newCursor);
        notifyListener();
    }
    
    @Override
    public final synchronized void close() {
        super.close();
    }
    
    @Override
    public final int getCount() {
        return super.getCount();
    }
    
    @Override
    public final void onLoadFinished() {
        setCursor(loader.getCursor());
    }
}
