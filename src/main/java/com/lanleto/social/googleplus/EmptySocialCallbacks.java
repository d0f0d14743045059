/*
 * Every method ignores its arguments and has no side effect; the two lookups return a fixed 0 and
 * getNetwork returns null, so the object can fill any of the three roles without doing work.
 */
package com.lanleto.social.googleplus;

import android.content.Intent;

import com.lanleto.network.ResponseListener;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.auth.ProviderListener;
import com.lanleto.social.auth.RedirectListener;
import com.lanleto.social.auth.SearchField;
import com.lanleto.social.auth.SocialProvider;
import com.lanleto.social.datatypes.SocialNetworkEnum;

/**
 * No-op implementation of the network response, social provider and redirect callbacks.
 */
public final class EmptySocialCallbacks implements ResponseListener, SocialProvider, RedirectListener {

    public EmptySocialCallbacks() {

    }

    @Override
    public final void onSuccess(NetworkResponse<?> networkResponse, int code) {

    }

    @Override
    public final void onFailure(NetworkResponse<?> networkResponse, int code) {

    }

    @Override
    public final void onRedirect(String str) {

    }

    @Override
    public final void onCancelled() {

    }

    @Override
    public final SocialNetworkEnum getNetwork() {
        // Callers that branch on the network get null here and must handle it.
        return null;
    }

    @Override
    public final void setListener(ProviderListener providerListener) {

    }

    @Override
    public final int lookupByQuery(String str, ProviderListener providerListener) {
        // No lookup starts and the listener is never called, so a caller waiting for search
        // results receives none.
        return 0;
    }

    @Override
    public final int lookupByField(String str, ProviderListener providerListener, SearchField searchField) {
        // Same as lookupByQuery: 0 and no callback, whatever the search field.
        return 0;
    }

    /**
     * login, reauthorize and authorize never call the listener back, so no login result arrives
     * from this object.
     */
    @Override
    public final void login(ProviderListener providerListener, SocialContact socialContact) {

    }

    @Override
    public final void refresh() {

    }

    @Override
    public final void reauthorize(ProviderListener providerListener, SocialContact socialContact) {

    }

    @Override
    public final void authorize(ProviderListener providerListener, SocialAuthorizingActivity authDialog) {

    }

    @Override
    public final void logout() {

    }

    @Override
    public final void setCallback(SocialContact contact) {

    }

    /**
     * Activity results are dropped, whatever the request code.
     */
    @Override
    public final void onActivityResult(int code, int resultCode, Intent intent) {

    }
}
