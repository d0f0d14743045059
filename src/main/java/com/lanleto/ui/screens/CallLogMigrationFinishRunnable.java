package com.lanleto.ui.screens;

import com.lanleto.ui.UIManager;

final class CallLogMigrationFinishRunnable implements Runnable {
        final CallLogMigrationRunnable migration;

        CallLogMigrationFinishRunnable(CallLogMigrationRunnable callLogMigrationRunnable) {
            this.migration = callLogMigrationRunnable;
    }

    @Override
    public void run() {
        // Runs on the main handler and reaches the activity through the migration runnable.
        MainActivity.clearMigrationPending(migration.activity);
        // the imported calls are recents now: the home list reloads as after any migration
        migration.activity.onStateChanged();
        UIManager.getInstance().dismissProgress();
        migration.activity.showGetStartedIfNeeded();
    }
}
