package com.lanleto.logic;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.util.AppManager;

final class LookupKeyLoadTask implements Runnable {
    private final ImageView imageView;
    private final String key;
    final RemoteImageManager owner;
    
    LookupKeyLoadTask(RemoteImageManager manager, ImageView imgView, String lookupKey) {
        owner = manager;
        imageView = imgView;
        key = lookupKey;
    }

	@Override
	public final void run() {
            imageView.setTag(key);
            Bitmap bmp = ContactsManager.getInstance().getPhotoByLookup(key);
            owner.putByKey("lookupKey://" + key, bmp);
            AppManager.post(new LookupKeyApplyTask(this, imageView, key, bmp));
	}
}
