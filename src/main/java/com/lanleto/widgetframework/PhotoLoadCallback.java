package com.lanleto.widgetframework;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.util.ImageCallback;

/**
 * Callback for loading photo: caches the loaded photo and shows it if its source has a better priority than the
 * photo currently shown
 */
final class PhotoLoadCallback implements ImageCallback {
    final CallerIdWidget controller;
    private final PhotoSourceEnum source;
    private final int photoFlag;

    /**
     * Constructs callback for given controller, source and photoFlag
     */
    PhotoLoadCallback(final CallerIdWidget controller, final PhotoSourceEnum source, final int photoFlag) {
        this.controller = controller;
        this.source = source;
        this.photoFlag = photoFlag;
    }

    @Override
    public void onImageLoaded(final String key, final Bitmap bmp) {
        // Every loaded photo is cached by its source, even one that is not shown.
        if (source != null && bmp != null) {
            controller.photoCache.put(source, bmp);
        }
        // Only a strictly better source (lower mPriority) replaces the avatar. bestPhotoPriority
        // is updated first, so later loads of equal rank are ignored.
        if (bmp != null && source.mPriority < controller.bestPhotoPriority) {
            controller.bestPhotoPriority = source.mPriority;
            DebugLog.logDebug(this, "setField setImageBitmap - IMAGE_SET - " + key + " from source " + source);
            ImageView view = controller.avatarView;
            view.setImageBitmap(RemoteImageManager.getInstance().makeRounded(bmp));
            // Records the flag so the widget knows this photo field is shown.
            controller.shownFields |= photoFlag;
        }
    }
}
