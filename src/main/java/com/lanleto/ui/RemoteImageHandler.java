package com.lanleto.ui;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

final class RemoteImageHandler extends Handler {

    final RemoteImageView imageView;

    RemoteImageHandler(RemoteImageView imageView) {
        this.imageView = imageView;
    }

    /**
     * Both branches call fadeIn first. Only what 123 uses msg.obj, which must then be a
     * Bitmap.
     */
    @Override
    public void handleMessage(Message msg) {
        // 123: download finished, the bitmap is in obj
        if (msg.what == 123) {
            RemoteImageView.fadeIn(imageView);
            imageView.setImageBitmap((Bitmap) msg.obj);
        } else {
            RemoteImageView.fadeIn(imageView);
            RemoteImageView.showLocalImage(imageView);
        }
    }
}
