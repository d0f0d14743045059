package com.lanleto.cache2;

import oauth.signpost.OAuthConsumer;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WeakReferenceCache {
	// Shared static data / methods
	private static HashMap<String, WeakReference<OAuthConsumer>> entries = new HashMap<String, WeakReference<OAuthConsumer>>();
        
	/**
	 * Returns null both when the key was never stored and when its object has already been
	 * collected.
	 */
	public synchronized static OAuthConsumer get(String key) {
		WeakReference<OAuthConsumer> ref = null;
		ref = entries.get(key);
		return (ref != null) ? (OAuthConsumer)ref.get() : null;
	}
}
