/*
 * Shows a missed call notification once its contact picture has been downloaded.
 * MissedCallNotifier.notifyMissedCall creates this callback only when the picture URL is not
 * already in the image cache.
 */
package com.lanleto.logic.notify;

import android.graphics.Bitmap;

import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.ImageCallback;

/**
 * Handles the callback for retrieving an image from a remote server.
 *
 */
final class MissedCallIconCallback implements ImageCallback
{
    /**
     * The picture URL, used here only in the debug log.
     */
    private final String name;
    private final int contactId;
    private final String displayName;

    @Override
    public void onImageLoaded(String sourceUrl, Bitmap bitmap)
    {
        DebugLog.logDebug(this, "Creating missed call notifcation with icon from www - " + name);
        
        // The bitmap is stored first, so that the contact's picture id can point at the stored
        // image before the notification is shown.
        int cacheId = ContactsManager.getInstance().insertBitmapImage(bitmap);
        ContactsManager.getInstance().updatePictureId(contactId, cacheId);
        MissedCallNotifier.showMissedCallNotification(contactId, bitmap, displayName);
    }

    private final MissedCallNotifier owner;
    
    MissedCallIconCallback(MissedCallNotifier owner, String url, int contactId, String displayName)
    {
        this.owner = owner;
        this.name = url;
        this.contactId = contactId;
        this.displayName = displayName;
    }
}
