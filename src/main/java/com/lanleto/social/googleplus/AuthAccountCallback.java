/*
 * Receives the AccountManager result after the Google+ account is asked for a token, and reports
 * the outcome to the activity held in the owner's activityRef. On success it saves the account
 * name and token on the owner, starts GooglePlusCurrentUserTask in the background and reports
 * true. A missing token with no follow-up intent, or an exception from getResult, reports false.
 */
package com.lanleto.social.googleplus;

import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.content.Intent;
import android.os.Bundle;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;

public final class AuthAccountCallback implements AccountManagerCallback<Bundle> {
    final GooglePlusNetwork owner;

    public AuthAccountCallback(GooglePlusNetwork owner) {
        this.owner = owner;
    }

    @Override
    public final void run(AccountManagerFuture<Bundle> result) {

        ServiceLocator.getLogger().debug(this.getClass().getName(), "AccountManager Callback fired after authentication attempt");

        try {

            // getResult throws when the request was cancelled or failed, which lands in the catch
            // and reports false.
            Bundle bundle = result.getResult();

            String accountName = bundle.getString(AccountManager.KEY_ACCOUNT_NAME);
            String authToken = bundle.getString(AccountManager.KEY_AUTHTOKEN);
            Intent intent = (Intent)bundle.getParcelable(AccountManager.KEY_INTENT);

            // Both the name and the token are needed; when they are missing but the bundle holds
            // an intent, nothing is reported from this callback.
            if (accountName != null && authToken != null) {

                GooglePlusNetwork.saveCredentials(this.owner, accountName, authToken);
                AppManager.runInBackground(new GooglePlusCurrentUserTask(this.owner));

                // The referenced activity may already be cleared; in that case the result is
                // dropped without error.
                if (this.owner.activityRef != null && this.owner.activityRef.get() != null) {
                    ((SocialAuthorizingActivity) this.owner.activityRef.get()).onAuthResponse(SocialNetworkEnum.GOOGLEPLUS, true);
                }

            } else if (intent == null) {

                ServiceLocator.getLogger().warn(this.getClass().getName(), "AccountManager was unable to obtain an authToken.");

                if (this.owner.activityRef != null && this.owner.activityRef.get() != null) {
                    ((SocialAuthorizingActivity) this.owner.activityRef.get()).onAuthResponse(SocialNetworkEnum.GOOGLEPLUS, false);
                }

            }

        } catch (Exception e) {

            ServiceLocator.getLogger().warn(this.getClass().getName(), "AccoumntManager reported Auth Error");

            if (this.owner.activityRef != null && this.owner.activityRef.get() != null) {
                ((SocialAuthorizingActivity) this.owner.activityRef.get()).onAuthResponse(SocialNetworkEnum.GOOGLEPLUS, false);
            }

        }

        // The token is a named value in the bundle. The name of the value
        // is stored in the constant AccountManager.KEY_AUTHTOKEN.
    }

}
