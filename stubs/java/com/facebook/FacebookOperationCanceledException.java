/*
 * Stand-in for com.facebook.FacebookOperationCanceledException of the Facebook Android SDK 3.x:
 * what a session callback receives when the user cancels a login.
 */
package com.facebook;

public class FacebookOperationCanceledException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    public FacebookOperationCanceledException(String message) {
        super(message);
    }
}
