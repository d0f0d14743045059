package com.lanleto.logic;

import android.graphics.Bitmap;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.ImageCallback;

final class PictureLoadTask implements Runnable
{
    private final ImageCallback listener;
    private final String url;
    final RemoteImageManager owner;

    PictureLoadTask(RemoteImageManager manager, String picUrl, ImageCallback imageListener)
    {
        owner = manager;
        url = picUrl;
        listener = imageListener;
    }

    @Override
    public final void run() {
		int pictureId = Integer.parseInt(url.substring("database://images/".length(), url.length()));

		Bitmap bmp = null;
		// The large image is preferred when it exists.
		if (ContactsManager.getInstance().hasLargeImage(pictureId)) {
			bmp = ContactsManager.getInstance().getLargeImage(pictureId);
		} else {
			bmp = ContactsManager.getInstance().getImage(pictureId);
		}

                // The result is posted to the listener without being cached here.
                AppManager.post(new BitmapDispatchTask(this, listener, url, bmp));
    }
}
