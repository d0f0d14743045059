/*
 * Handles the AccountManager result of a token refresh and resumes whatever waited on it. It
 * clears the owner's pending auth state first, then on success saves the new account name and
 * token, rebuilds the Google+ service and acts on the request code given at construction: 11
 * replays queued searches, 13 restarts the fetcher, 10 does nothing more. Code -1 reports the
 * login outcome to a set listener, and a missing token is reported only for -1.
 */
package com.lanleto.social.googleplus;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.os.Bundle;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.auth.ProviderListener;

import java.util.ArrayList;

public final class TokenRefreshCallback implements AccountManagerCallback<Bundle> {
    final GooglePlusNetwork owner;
    private ProviderListener listener;
    // -1 means no request is waiting for the refreshed token
    private int requestCode = -1;

    public TokenRefreshCallback(GooglePlusNetwork owner, int requestType) {
        this.owner = owner;
        this.requestCode = requestType;
    }

    @Override
    public final void run(AccountManagerFuture<Bundle> result) {

        boolean ok = false;
        String accountName = null;
        String authToken = null;

        ServiceLocator.getLogger().debug(this.getClass().getName(), "AccountManager manager callback fired after refreshing token");

        try {
            // getResult throws when the refresh failed or was cancelled; that path reports failure
            // to a set listener whatever the request code.
            Bundle bundle = result.getResult();

            accountName = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
            authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);

            // Both values are needed; either one missing counts as a failed refresh.
            if (accountName != null && authToken != null) {
                ok = true;
            } else {
                ServiceLocator.getLogger().warn(this.getClass().getName(), "AccountManager was unable to obtain a refresh / reported full expiry.");
                ok = false;
            }
        } catch (Exception e) {
            ServiceLocator.getLogger().warn(this.getClass().getName(), "AccoumntManager reported refresh token fail");
            if (this.listener != null) this.listener.onLoginResult(owner, false);
            ok = false;
        }

        // The refresh is over either way: lookups from now on run instead of waiting.
        GooglePlusNetwork.clearPendingAuth(this.owner);

        if (ok) {
            // Credentials are saved and the service rebuilt before the switch, so replayed
            // searches and the restarted fetcher use the new token.
            GooglePlusNetwork.saveCredentials(this.owner, accountName, authToken);
            this.owner.rebuildService();

            switch (this.requestCode) {
                case -1:
                    if (this.listener != null) {
                        this.listener.onLoginResult(owner, true);
                    }
                    break;

                case 11:
                    // The queue is taken over before replaying, since a query that fails again is
                    // added back to it.
                    ArrayList<String> queries = new ArrayList<String>(owner.pendingQueries);
                    owner.pendingQueries.clear();
                    for (String query : queries) {
                        // Pending auth was cleared above, so runOrQueue is not held back by the
                        // refresh that just ended.
                        owner.runOrQueue(query);
                    }
                    break;
                case 10:
                    break;
                case 13:
                    owner.startFetcher();
                    break;
            }
        } else if(this.requestCode == -1) {
            if (this.listener != null) {
                this.listener.onLoginResult(owner, false);
            }
        }
    }

}
