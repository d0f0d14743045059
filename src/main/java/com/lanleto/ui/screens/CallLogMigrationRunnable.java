/*
 * Imports the call log at most once, guarded by a stored flag, then posts a finishing step to the
 * activity's handler.
 */
package com.lanleto.ui.screens;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.PreferenceStore;

final class CallLogMigrationRunnable implements Runnable {
	final MainActivity activity;

	CallLogMigrationRunnable(MainActivity mainActivity) {
		activity = mainActivity;
	}

	/**
     * @see java.lang.Runnable#run()
     */
    @Override
    public void run() {
        // The flag is written only after migrateCallLog returns, so if that call throws the flag
        // stays unset and the import runs again next time.
        if (!PreferenceStore.isTrue("callogmigration")) {
            ContactsManager.getInstance().migrateCallLog(-1);
            PreferenceStore.putBooleanValue("callogmigration", true);
        }
        // Posted whether or not the import ran, so the finishing step always follows.
        activity.mainHandler.post(new CallLogMigrationFinishRunnable(this));
    }
}
