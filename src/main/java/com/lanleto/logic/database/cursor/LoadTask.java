/*
 * AsyncTask that runs its loader's queryCursor in the background and passes the result to
 * deliverCursor in onPostExecute, which AsyncTask runs on the main thread.
 */
package com.lanleto.logic.database.cursor;

import android.database.Cursor;
import android.os.AsyncTask;

final class LoadTask extends AsyncTask {
    final AsyncCursorLoader owner;
    
    @Override
    protected final Object doInBackground(Object ... params) {
        return this.owner.queryCursor();
    }
    
    @Override
    protected final void onPostExecute(Object result) {
        Cursor newCursor = (Cursor) result;
        this.owner.deliverCursor(newCursor);
    }
    
    LoadTask(AsyncCursorLoader owner) {
        this.owner = owner;
    }
}
