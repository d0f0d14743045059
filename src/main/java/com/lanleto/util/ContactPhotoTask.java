package com.lanleto.util;

import android.content.ContentUris;
import android.net.Uri;
import android.os.Build;
import android.provider.ContactsContract;

import com.lanleto.logic.Application;
import com.lanleto.logic.logging2.ServiceLocator;

import java.io.InputStream;

final class ContactPhotoTask implements Runnable
{
    final ImageFetcher fetcher;
    private final Integer contactId;
    
    ContactPhotoTask(ImageFetcher owner, Integer contactId) {
        this.fetcher = owner;
        this.contactId = contactId;
    }

    @Override
    public final void run() {
    	// A result is posted on every path, including exceptions. bitmap stays null when the
    	// contact has no photo.
    	InputStream inputStream = null;
        Uri contactLookupUri = null;
        try {
            // From API 14 the photo is opened by lookup uri, preferring the high resolution photo.
            Integer connException = contactId; 
            
            // From API 14 the overload with the high-resolution flag is used, with the id appended
            // as path text. Older versions append it with withAppendedId.
            if (Build.VERSION.SDK_INT >= 14)
            {
                contactLookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, Uri.encode(String.valueOf(connException)));
                inputStream =
                    ContactsContract.Contacts.openContactPhotoInputStream(Application.getContext().getContentResolver(), contactLookupUri, true);
                // decode the photo
                fetcher.bitmap = BitmapUtils.decodeStreamSampled(inputStream, fetcher.width, fetcher.height);
                if(inputStream != null)
                	inputStream.close();
                
                
                // dispatch the result back to the UI thread
                fetcher.postResult();
            }
            else
            {
                // get the image icon from the URI
                Uri contactUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, connException);

                // contactId is unboxed here; a null id throws, and a null result is posted.
                inputStream = ContactsContract.Contacts.openContactPhotoInputStream(Application.getContext().getContentResolver(), contactUri);
                fetcher.bitmap = BitmapUtils.decodeStreamSampled(inputStream, fetcher.width, fetcher.height);
                if(inputStream!= null)
                	inputStream.close();

                // dispatch the result back to the UI thread
                fetcher.postResult();
            }
        } catch (Exception e) {
            ServiceLocator.getLogger().info(this, "failed to fetch image for contactid " + contactId);
            e.printStackTrace();
            AppManager.closeQuietly(inputStream);
            // dispatch the result back to the UI thread anyway
            fetcher.postResult();
        }
    }
}
