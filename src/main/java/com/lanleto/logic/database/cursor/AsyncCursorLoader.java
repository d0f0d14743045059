/*
 * Runs a subclass's queryCursor off the main thread through LoadTask and hands the resulting
 * cursor, via deliverCursor, to a weakly held LoadListener. Construction starts the first load at
 * once; startLoad reloads.
 */
package com.lanleto.logic.database.cursor;

import android.database.Cursor;

import java.lang.ref.WeakReference;

public abstract class AsyncCursorLoader {
    protected WeakReference<LoadListener> listener;
    protected Cursor cursor;
    protected LoadTask loadTask;
    
    public AsyncCursorLoader(LoadListener owner) {
        this.listener = null;
        this.cursor = null;
        this.loadTask = null;
        this.listener = new WeakReference<LoadListener>(owner);
        // The query may run before a subclass constructor has assigned its own fields.
        startLoad();
    }

    public final void startLoad() {
        this.loadTask = new LoadTask(this);
        this.loadTask.execute(new Integer[0]);
    }
    
    public final Cursor getCursor() {
        return this.cursor;
    }
    
    public abstract Cursor queryCursor();
    
    /**
     * Stores the cursor before notifying, so the listener can read it through getCursor; a
     * collected listener is simply not told.
     */
    protected final void deliverCursor(Cursor newCursor) {
        this.cursor = newCursor;
        LoadListener owner = this.listener.get();
        if (owner != null) {
            owner.onLoadFinished();
        }
    }
}
