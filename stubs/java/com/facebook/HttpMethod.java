/*
 * Stand-in for com.facebook.HttpMethod of the Facebook Android SDK 3.x (not served by a registry):
 * the HTTP methods a Graph request is sent with.
 */
package com.facebook;

public enum HttpMethod {
    GET,
    POST,
    DELETE
}
