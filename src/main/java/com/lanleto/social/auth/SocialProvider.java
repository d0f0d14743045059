/*
 * Extends account lookup with a social network's session lifecycle: authorization from an
 * activity, login, reauthorization, refresh and logout. It also covers setting the listener,
 * naming the network served and forwarding activity results.
 */
package com.lanleto.social.auth;

import android.content.Intent;

import com.lanleto.social.SocialAuthorizingActivity;
import com.lanleto.social.SocialContact;
import com.lanleto.social.datatypes.SocialNetworkEnum;

public interface SocialProvider extends AccountLookup {
	void setListener(ProviderListener listener);
	void authorize(ProviderListener listener, SocialAuthorizingActivity activity);
	void logout();
	void refresh();
	SocialNetworkEnum getNetwork();
	void login(ProviderListener listener, SocialContact callback);

	void onActivityResult(int requestCode, int resultCode, Intent data);
	void reauthorize(ProviderListener listener, SocialContact callback);
	
}
