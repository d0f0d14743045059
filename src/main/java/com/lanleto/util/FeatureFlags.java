package com.lanleto.util;

/**
 * Flags for enabling / disabling features across the application.
 */
public final class FeatureFlags 
{
    /**
     * The default value for logging.
     */
    public static boolean loggingEnabled = false;

    /**
     * The default value for our caching facilities.
     */
    public static boolean cacheEnabled = true;

    /**
     * The default value for Analytics.
     */
    public static boolean analyticsEnabled = true;
}
