/*
 * Runs one people search for the owner and reports the outcome to the owner's listener. Results
 * are posted through NotifyDetailsTask; a null result or any failure calls notifyResults instead,
 * so each run ends in one of these two reports. On a search exception the query is added to the
 * owner's pendingQueries and handleAuthError gets code 11, so TokenRefreshCallback can replay it.
 */
package com.lanleto.social.googleplus;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.util.AppManager;

final class ContactSearchTask implements Runnable {

    final GooglePlusNetwork owner;
    private final String query;

    ContactSearchTask(GooglePlusNetwork owner, String query) {
        this.owner = owner;
        this.query = query;
    }

    @Override
    public final void run() {

        // Start time for the total runtime logged on every exit path.
        long searchTime = System.currentTimeMillis();
        SocialIdentityDetails[] details = null;

        try {
            details = GooglePlusNetwork.searchPeople(this.owner, this.query);
        }
        catch (Exception e) {
            try {
                // Queued before handleAuthError so the replay finds it; if handleAuthError returns
                // normally, details stays null and the run still ends with notifyResults below.
                this.owner.pendingQueries.add(this.query);
                // request code 11 re-runs the pending searches once the token is refreshed
                this.owner.handleAuthError(e, 11);
            }
            catch (Exception e2) {
                ServiceLocator.getLogger().error(this, "Google plus error populating contact details", e2);
                ServiceLocator.getLogger().debug(this, String.format("timing - GOOGLEPLUS total search runtime - %dms", (System.currentTimeMillis() - searchTime)));
                GooglePlusNetwork.notifyResults(this.owner);
                return;
            }
        }

        try {

            ServiceLocator.getLogger().debug(this, "GPlus search results size = " + (details == null ? "null" : details.length));
            ServiceLocator.getLogger().debug(this, String.format("timing - GOOGLEPLUS total search runtime - %dms", (System.currentTimeMillis() - searchTime)));

            // A non-null array, even of length zero, reaches the listener as results; only null
            // falls back to notifyResults.
            if (details != null) {
                AppManager.post(new NotifyDetailsTask(this.owner, details));
            } else {
                GooglePlusNetwork.notifyResults(this.owner);
            }
        }
        catch (Exception e) {
            ServiceLocator.getLogger().error(this, "Google plus error populating contact details", e);
            ServiceLocator.getLogger().debug(this, String.format("timing - GOOGLEPLUS total search runtime - %dms", (System.currentTimeMillis() - searchTime)));
            GooglePlusNetwork.notifyResults(this.owner);
        }

    }

}
