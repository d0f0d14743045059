/*
 * Startup step that brings stored contact data up to date before handing off to the operation
 * given at construction.
 */
package com.lanleto.ui.screens;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.contacts.DatabaseHelper;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;

final class RunAfterInitRunnable implements Runnable {
        final MainActivity activity;
        private final Runnable nextOperation;

         RunAfterInitRunnable(MainActivity mainActivity, Runnable nextOp) {
			activity = mainActivity;
			nextOperation = nextOp;
		}

    /**
     * Migrates legacy contacts, runs the call log migration once unless it is pending,
     * then posts the next operation.
     */
    @Override
    public void run() {
        DatabaseHelper.getInstance().migrateLegacyContacts();
        // Skipped while migrationPending is set. The shared callogmigration flag, which
        // CallLogMigrationRunnable also checks, limits the import to one run across both paths.
        if (!activity.migrationPending && !PreferenceStore.isTrue("callogmigration")) {
            ContactsManager.getInstance().migrateCallLog(-1);
            PreferenceStore.putBooleanValue("callogmigration", true);
        }
        // nextOperation is posted whether or not an import ran.
        AppManager.post(nextOperation);
    }
}
