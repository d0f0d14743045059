/*
 * Receives an OAuth token and its secret, or a cancellation.
 */
package com.lanleto.social.auth;

public interface TokenListener {
  void onTokensReceived(String requestToken, String tokenSecret);
  void onCancelled();
}
