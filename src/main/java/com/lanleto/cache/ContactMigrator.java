/*
 * Starts the contact migration on a new background thread and supplies the status rule that
 * MigrationTask uses for migrated favorites.
 */
package com.lanleto.cache;

import android.os.Handler;

import com.lanleto.DTO.CachedImageDTO;
import com.lanleto.DTO.DTOContact;
import com.lanleto.ui.UIManager;

public final class ContactMigrator {

    public ContactMigrator() {
        super();
    }

    /**
     * Returns at once; MigrationTask reports completion through the given handler.
     */
    public static void migrate(Handler handler) {

        Thread thread = new Thread(new MigrationTask(handler));
        thread.start();
    }

    // Returns 1 when a deployment with the same name and contact flag exists, 2 otherwise
    static int resolveStatus(DTOContact contact) {
        // A null flag is replaced by "NO" before matching, and the replaced value stays on the
        // contact.
        contact.setIscontact(contact.isContact() == null ? "NO" : contact.isContact());

        for (CachedImageDTO deployment : UIManager.getInstance().getDeployments()) {
            if (contact.getName().equals(deployment.getName()) && deployment.getIsContact() != null && contact.isContact() != null && deployment.getIsContact().equals(contact.isContact()))
                return 1;
        }
        return 2;
    }
}
