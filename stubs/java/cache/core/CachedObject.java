/*
 * Stand-in for cache.core.CachedObject, an outside type no registry serves. Its one use
 * (cache2/WeakReferenceCache, read by util/ImageFetcher) hands a cached entry out as the OAuth
 * consumer that signs a request, so in its plainest form it is an OAuth consumer kept in that cache.
 */
package cache.core;

import oauth.signpost.OAuthConsumer;

public interface CachedObject extends OAuthConsumer {
}
