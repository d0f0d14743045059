/*
 * Receives the redirect URL an authorization page reached, or its cancellation.
 */
package com.lanleto.social.auth;

public interface RedirectListener {
  void onRedirect(String url);
  void onCancelled();
}
