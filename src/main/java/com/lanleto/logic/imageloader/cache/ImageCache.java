/*
 * Bitmap cache used by the image tasks: lookups by URL, stores by key, metadata lookups and an
 * id-to-key mapping.
 */
package com.lanleto.logic.imageloader.cache;

import android.graphics.Bitmap;

public interface ImageCache {
    Bitmap get(String imageUrl);

    void putWithUrl(String key, String imageUrl, Bitmap bitmap);

    void putByKey(String key, Bitmap bitmap);

    String metaKey(String imageUrl);

    String metaValue(String key);

    String keyForId(int id);
}
