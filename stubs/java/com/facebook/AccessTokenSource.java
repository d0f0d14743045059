/*
 * Stand-in for com.facebook.AccessTokenSource of the Facebook Android SDK 3.x: named only as a
 * parameter type of AccessToken.createFromExistingAccessToken.
 */
package com.facebook;

public enum AccessTokenSource {
}
