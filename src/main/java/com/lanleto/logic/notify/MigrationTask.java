package com.lanleto.logic.notify;

import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;

/**
 * Checks whether or not a migration of the call log is required, and if so
 * performs it.
 *
 */
final class MigrationTask implements Runnable
{
    /**
     * Listeners are posted for notification whether or not a migration ran.
     */
    @Override
    public void run()
    {
        // -1 means no id has been recorded yet.
        int id = CallerIdSettings.getInstance().getLastLogId();
        DebugLog.logDebug(this, "latest migrated id from call log is using " + id);

        // Migrate when a last id is known, or when none is known, the recent
        // calls are empty and the migration preference is set
        if (id != -1
                || (id == -1 && ContactsManager.getInstance().isRecentsEmpty() && PreferenceStore.isTrue("callogmigration")))
        {
            // id can still be -1 here, when recents are empty and the preference is set.
            ContactsManager.getInstance().migrateCallLog(id);
        }

        // Notify all listeners that the migration is complete
        AppManager.post(new NotifyListenersTask(this));
    }
    
    final MissedCallNotifier owner;
    
    MigrationTask(MissedCallNotifier owner)
    {
        this.owner = owner;
    }
}
