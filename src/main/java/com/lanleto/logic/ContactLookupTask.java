package com.lanleto.logic;

import android.graphics.Bitmap;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.ImageCallback;

final class ContactLookupTask implements Runnable
{
	private final ImageCallback listener;
	private final int width;
	private final int height;
	private final String url;
	final RemoteImageManager owner;

	ContactLookupTask(RemoteImageManager manager, String lookupKey, ImageCallback imageListener, int mwidth, int mheight)
	{
            owner = manager;
            url = lookupKey;
            listener = imageListener;
            width = mwidth;
            height = mheight;
	}

	@Override
	public final void run()
	{
            String lookupKey = url.substring(15); // strip "lcontactlkup://"
            // The cache is keyed by the full url with its prefix, while ContactsManager gets only
            // the stripped key.
            Bitmap cached = owner.getCached(url);
            if (cached == null) {
                Bitmap bmp = ContactsManager.getInstance().loadContactPhoto(lookupKey, false, width, height);

                if (bmp != null) {
                    owner.putByKey(url, bmp);
                }
            }
            
            owner.notifyWithCache(url, listener);
	}
}
