/*
 * Loads the cached social ids and identity details for the resolver's contact in the background.
 * It then applies them to the identity on the UI thread and starts the resolver's resolve step.
 */
package com.lanleto.logic;

import android.os.AsyncTask;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.datatypes.SocialNetworkEnum;

final class IdentityCacheTask extends AsyncTask {
    final ContactIdentityResolver owner;

    IdentityCacheTask(final ContactIdentityResolver owner) {
        super();
        this.owner = owner;
    }

    @Override
    protected final Object doInBackground(final Object... params) {
        ServiceLocator.getLogger().logWarning(this, "Identfetcher cache task - doInBackground begins");
        IdentityCacheResult result = new IdentityCacheResult(this.owner);
        String roid = null;
        // roid is set only for resolver contacts; otherwise null is passed to the callback's
        // lookups.
        if (owner.contact != null && owner.contact.isResolverContact()) {
            roid = owner.contact.getExternalId();
        }
        IdentityResolverCallback callback = this.owner.callbackRef.get();
        // Without a live callback both maps stay null, so nothing is applied, but resolve still
        // runs in onPostExecute.
        if (callback != null) {
            result.externalIds = callback.getExternalIds(roid);
            result.identityDetails = callback.getIdentityDetails(roid);
        }
        ServiceLocator.getLogger().logWarning(this, "Identfetcher cache task - doInBackground ends");
        return result;
    }

    @Override
    protected final void onPostExecute(Object oRes) {
        IdentityCacheResult res = (IdentityCacheResult) oRes;
        super.onPostExecute(res);
        ServiceLocator.getLogger().logWarning(this, "Identfetcher cache task - onPostExecute");
        if (res.externalIds != null && res.externalIds.size() > 0) {
            for (SocialNetworkEnum source : res.externalIds.keySet()) {
                // A cached id never overrides a network the identity is already connected to.
                if (!this.owner.identity.isConnected(source)) {
                    this.owner.identity.setNetworkId(source, res.externalIds.get(source));
                }

            }
        }


        if (res.identityDetails != null && res.identityDetails.size() > 0) {
            for (SocialNetworkEnum socialNetworkEnum : res.identityDetails.keySet()) {
                // Cached details, by contrast, are applied for every network, connected or not.
                this.owner.identity.setIdentityDetails(socialNetworkEnum, res.identityDetails.get(socialNetworkEnum));
            }
        }
        // Called last, so the search and the request start with the cached data already in place.
        this.owner.resolve();
    }
}
