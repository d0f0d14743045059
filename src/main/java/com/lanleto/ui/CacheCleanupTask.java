package com.lanleto.ui;

import java.io.File;

/*
 * Runnable task used to clean up Remote Image cache, deleting files until
 * the cache is no larger than 1500000 bytes.
 */
/*package local*/ final class CacheCleanupTask implements Runnable {

	@Override
	public final void run() {
		// Deletes files in array order until the total is at most 1500000 bytes. Each file's
		// length is read before deleting it, because it reads as 0 afterwards.
		long cacheSize = RemoteImageView.getCacheSize();
		if (cacheSize > 1500000L) {
			File[] files = RemoteImageView.getSortedCacheFiles();
			for (int i = 0; cacheSize > 1500000L && i < files.length; i++) {
				final long fileSize = files[i].length();
				files[i].delete();
				cacheSize -= fileSize;
			}
		}
		// Runs whether or not anything was deleted.
		RemoteImageView.resetDownloading();
	}
	
}
