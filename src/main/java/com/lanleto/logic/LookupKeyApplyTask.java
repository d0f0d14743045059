/*
 * Sets a contact photo loaded for a lookup key on the view, but only if the bitmap is non-null and
 * the view's tag still equals that key, so a view rebound to another contact keeps its image.
 */
package com.lanleto.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class LookupKeyApplyTask implements Runnable {
    private final ImageView imageView;
    private final String key;
    private final Bitmap bitmap;
    final LookupKeyLoadTask owner;
    
    LookupKeyApplyTask(LookupKeyLoadTask task, ImageView view, String lookupKey, Bitmap bmp) {
        owner = task;
        imageView = view;
        key = lookupKey;
        bitmap = bmp;
    }

    @Override
    public final void run() {
        if (((String)imageView.getTag()).equals(key) && bitmap != null){
                imageView.setImageBitmap(bitmap);
        }
    }
}
