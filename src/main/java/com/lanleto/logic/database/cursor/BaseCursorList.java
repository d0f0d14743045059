/*
 * Base for list models backed by one Android cursor: the section given to the constructor picks
 * which ContactsManager query fills the cursor, and its row count is cached in count. Subclasses
 * read rows from the protected cursor and call notifyListener when their data changes; the
 * listener is held weakly, so the list does not keep it alive. requery reruns the section's query
 * and close releases the cursor.
 */
package com.lanleto.logic.database.cursor;

import android.database.Cursor;

import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.AppManager;

import java.io.Closeable;
import java.lang.ref.WeakReference;

public abstract class BaseCursorList implements Closeable {
    protected volatile Cursor cursor;
    protected ContactSection listType;
    protected WeakReference<ListListener> listener;
    protected int count;
    
    protected BaseCursorList(ContactSection listType) {
        this.cursor = null;
        this.listType = null;
        this.count = 0;
        this.listener = null;
        // Sections without a query here (including RECENTS, which falls to default) leave cursor
        // null and count 0 for subclasses to fill.
        setListType(listType);
        // An empty weak reference lets notifyListener call get() before setListener has ever been
        // called.
        this.listener = new WeakReference<ListListener>(null);
    }
    
    public final void setListener(ListListener newListener) {
        this.listener = new WeakReference<ListListener>(newListener);
    }
    
    private void setListType(ContactSection listType) {
        // Closes the current cursor first, so each requery does not leave the previous one open.
        close();
        this.listType = listType;
        switch (this.listType) {
            case FAVORITES:
                this.cursor = ContactsManager.getInstance().getFavoriteRows();
                break;
            case RECENTSINVITE:
                this.cursor = null;
                break;
            case SUGGESTIONS:
                this.cursor = ContactsManager.getInstance().getSuggestionContactIds();
                break;
            case SELFMANAGED:
                this.cursor = null;
                break;
            case FAVORITESINVITE:
                this.cursor = null;
                break;
            default:
                break;
        }
        // count is only refreshed when a cursor was obtained; otherwise it keeps its previous
        // value.
        if (this.cursor != null) {
            this.count = AppManager.getCountSafe(this.cursor);
        }
    }
    
    public void requery() {
        setListType(this.listType);
    }
    
    /**
     * Does nothing here; RecentsList overrides it to start an asynchronous reload.
     */
    public void refresh() {
        
    }
    
    public int getCount() {
        return this.count;
    }
    
    @Override
    public synchronized void close() {
        // The isClosed check lets close run repeatedly, as setListType does on every requery.
        if (this.cursor != null && !this.cursor.isClosed()) {
            this.cursor.close();
        }
    }
    
    protected final void notifyListener() {
        ListListener owner = this.listener.get();
        if (owner != null) {
            owner.onListChanged();
        }
    }
}
