/*
 * Looks up CachedObject instances in a static map of weak references, under the class lock. Both a
 * missing key and a referent that has been collected return null.
 */
package com.lanleto.cache2;

import cache.core.CachedObject;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public final class WeakReferenceCache {
	// Shared static data / methods
	private static HashMap<String, WeakReference<CachedObject>> entries = new HashMap<String, WeakReference<CachedObject>>();
        
	public synchronized static CachedObject get(String key) {
		WeakReference<CachedObject> ref = null;
		ref = entries.get(key);
		return (ref != null) ? (CachedObject)ref.get() : null;
	}
}
