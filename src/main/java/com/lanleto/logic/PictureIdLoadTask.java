package com.lanleto.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.AppManager;

final class PictureIdLoadTask implements Runnable
{
    private final ImageView imageView;
    private final int pictureId;
    final RemoteImageManager owner;
    
    PictureIdLoadTask(RemoteImageManager manager, ImageView imgView, int contactId) {
        owner = manager;
        imageView = imgView;
        pictureId = contactId;
    }

	@Override
	public final void run() {
            Bitmap bmp = ContactsManager.getInstance().getImage(pictureId);
            owner.putByKey(owner.keyForId(pictureId), bmp);
            AppManager.post(new PictureIdApplyTask(this, imageView, pictureId, bmp));
        }
}
