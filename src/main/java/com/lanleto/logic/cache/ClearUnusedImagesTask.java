/*
 * Runnable that removes image rows no longer referenced by any cached feed row.
 */
package com.lanleto.logic.cache;

final class ClearUnusedImagesTask implements Runnable {
	final SocialCacheDatabase cache;
	
	ClearUnusedImagesTask(SocialCacheDatabase cache) {
		this.cache = cache;
	}
	
	public final void run() {	
		this.cache.deleteUnusedImages();
	}
}
