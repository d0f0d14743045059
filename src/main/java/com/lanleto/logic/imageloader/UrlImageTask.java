/*
 * Loads a bitmap for a URL in the background and shows it only if the ImageView's tag still equals
 * that URL. doInBackground tries the shared ImageCache first and otherwise fetches the thumbnail,
 * caching a fetched bitmap with the URL as both key and URL. onPostExecute ignores null results.
 */
package com.lanleto.logic.imageloader;

import android.graphics.Bitmap;
import android.webkit.URLUtil;
import android.widget.ImageView;

import com.lanleto.logic.imageloader.cache.ImageCache;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;
import com.lanleto.util.ImageFetcher;

import java.lang.ref.WeakReference;

public final class UrlImageTask extends ImageTask<String, Void, Bitmap> {
    private ImageCache imageCache;
	
	private String url;
	
	public UrlImageTask(ImageView imageView, ImageCache imageCache) {
		this.imageView = new WeakReference<ImageView>(imageView);
		this.imageCache = imageCache;
	}
	
	public void load(String imageUrl) {
		if (isAbandoned()) {
			return;
		}
		
		this.url = imageUrl;

		final ImageView imageView = this.imageView.get();
		if (imageView != null) {
			// Tagging the view with the URL lets a rebound view ignore this result, because a
			// later load on the same view replaces the tag.
			imageView.setTag(url);
			try {
				super.execute(url);
			} catch (Exception e) {
				DebugLog.logErrorWithTrace(this, "Failed on execution", e);
			}
		}
	}

	@Override
	protected Bitmap doInBackground(String... params) {
		Bitmap bitmap = null;
		// Abandonment is checked again before each costly step, so a cancelled task or a collected
		// view stops early and returns null.
		if (!isAbandoned() && params != null
				&& params.length > 0) {
			final String imageUrl = params[0];
			if (!isAbandoned()) {
				bitmap = imageCache.get(imageUrl);
				if (bitmap == null) {
					if (!isAbandoned()
							&& !AppManager.isNullOrEmpty(imageUrl)
							&& URLUtil.isValidUrl(imageUrl)) {
						final ImageFetcher fetcher = new ImageFetcher(imageUrl);
						bitmap = fetcher.loadThumbnail();
						if (bitmap != null) {
							imageCache.putWithUrl(imageUrl, imageUrl, bitmap);
						}
					}
				}
			}
		}
		return bitmap;
	}

	@Override
	protected void onPostExecute(Bitmap result) {
		if (isAbandoned() || result == null) {
			return;
		}
		final ImageView imageView = this.imageView.get();
		if (imageView != null && ((String) imageView.getTag()).equals(url)) {
			imageView.setImageBitmap(result);
			imageView.invalidate();
		}
	}
}
