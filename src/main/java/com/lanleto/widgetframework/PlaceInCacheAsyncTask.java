/*
 * Writes a resolved contact to local storage in the background. The RESOLVER photo, if present, is
 * stored first to get a picture id, the contact is saved with that id, and the session and photo
 * map are cached under the returned contact id as a string.
 */
package com.lanleto.widgetframework;

import android.graphics.Bitmap;
import android.os.AsyncTask;

import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.cache.SocialCacheDatabase;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.datatypes.PhotoSourceEnum;

import java.util.Map;

final class PlaceInCacheAsyncTask extends AsyncTask<CacheEntryParams, Void, Void> {
	final CallScreenModesController owner;

	@Override
	protected final Void doInBackground(CacheEntryParams... params) {
		CacheEntryParams param = params[0];
		
		DebugLog.logDebug(this, "PlaceInCacheAsyncTask running - placing something in cache");
		
		// Stays -1 when the map has no RESOLVER photo.
		int pictureId = -1;
		// photos must not be null, since containsKey is called on it directly.
		Map<PhotoSourceEnum, Bitmap> map = param.photos;

		if (map.containsKey(PhotoSourceEnum.RESOLVER)) {
			// store the bitmap to the Db
			pictureId = ContactsManager.getInstance().insertBitmapImage(map.get(PhotoSourceEnum.RESOLVER));
		}
		
		// store that to the db
		SocialCacheDatabase cache = SocialCacheDatabase.getInstance();
		String id = String.valueOf(ContactActionHandler.getInstance().saveContact(param.contact, pictureId));
		
		cache.cacheIdentities(id, param.session, param.photos);
		
		return null;
	}

	PlaceInCacheAsyncTask(CallScreenModesController owner) {
		this.owner = owner;
	}

}
