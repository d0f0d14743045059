/*
 * Stand-in for com.facebook.FacebookRequestError of the Facebook Android SDK 3.x: the error of a
 * Graph request that failed (an HTTP error, a reply with an "error" object, or no reply at all).
 */
package com.facebook;

public final class FacebookRequestError {
    private final int statusCode;
    private final String errorMessage;
    private final Exception exception;

    FacebookRequestError(int statusCode, String errorMessage, Exception exception) {
        this.statusCode = statusCode;
        this.errorMessage = errorMessage;
        this.exception = exception;
    }

    @Override
    public String toString() {
        return "{HttpStatus: " + statusCode + ", errorMessage: " + errorMessage + "}";
    }
}
