/*
 * Sets a bitmap loaded for a picture id on the view only when the bitmap is non-null and the
 * view's tag equals the id in decimal, which is the tag displayPicture sets.
 */
package com.lanleto.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

final class PictureIdApplyTask implements Runnable
{
    private final ImageView imageView;
    private final int pictureId;
    private final Bitmap bitmap;
    final PictureIdLoadTask owner;
    
    PictureIdApplyTask(PictureIdLoadTask task, ImageView view, int contactId, Bitmap bmp) {
        owner = task;
        imageView = view;
        pictureId = contactId;
        bitmap = bmp;
    }

    @Override
    public final void run() {
        if (((String)imageView.getTag()).equals(String.valueOf(pictureId)) && bitmap != null){
                imageView.setImageBitmap(bitmap);
        }
    }
}
