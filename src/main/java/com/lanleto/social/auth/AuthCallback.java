/*
 * Receives the open, close and error outcomes of an authorization session.
 */
package com.lanleto.social.auth;

public interface AuthCallback {
	void onClosed();
	void onError(Exception exception);
	void onOpened();
}
