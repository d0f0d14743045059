package com.lanleto.logic.notify;

import com.lanleto.logic.CallerIdSettings;

import java.lang.ref.WeakReference;

/**
 * A task that can be scheduled to update all missed call listeners
 * that caller ID has changed state.
 *
 */
final class NotifyListenersTask implements Runnable
{
    @Override
    public void run()
    {
        // Caller ID is disabled before any listener runs, so onStateChanged sees the disabled
        // state.
        CallerIdSettings.getInstance().disable();

        // The listener list is reached through the migration task's owner; cleared weak references
        // are skipped.
        for (WeakReference<MissedCallListener> listener : owner.owner.listeners)
        {
            MissedCallListener callback = listener.get();

            if (callback != null)
            {
                callback.onStateChanged();
            }
        }
    }
    
    final MigrationTask owner;
    
    NotifyListenersTask(MigrationTask task)
    {
        owner = task;
    }
}
