/*
 * Writes one cached feed row per social network for a contact, either on a background runner
 * through execute or directly through run. It walks every network, skips those the database
 * excludes or the contact has removed, and pairs each identity with the photo of the matching
 * photo source. Each row is stored through SocialCacheDatabase.storeEntry, which also saves the
 * picture into the shared image table.
 */
package com.lanleto.logic.cache;

import android.graphics.Bitmap;

import com.lanleto.logic.cache.entry.SocialFeedItem;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.DateHolder;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;

import java.util.Date;
import java.util.Map;

/* Simple Async task to cache identities against the contact */
final class CacheIdentitiesTask implements Runnable {
	final SocialCacheDatabase cache;
	private String contactId;
	/**
	 * Must not be null, because run dereferences it for each included network; the same holds for
	 * photos.
	 */
	private SocialContact identities;
	private Map<PhotoSourceEnum, Bitmap> photos;
	
	public CacheIdentitiesTask(SocialCacheDatabase cache, String contactId, SocialContact identities, Map<PhotoSourceEnum, Bitmap> photos) {
		this.cache = cache;
		this.contactId = contactId;
		this.identities = identities;
		this.photos = photos;
	}
	
	public final void run() {
		for (SocialNetworkEnum network : SocialNetworkEnum.values()) {
			if (!this.cache.excludedNetworks.contains(network)) {				
				
				if (!identities.isRemoved(network)) {				
					SocialIdentityDetails details = identities.getIdentityDetails(network);
					
					if (details != null) {
						// Stays -1 when the identity has no date, which loadIdentities later
						// treats as no timestamp.
						long timestamp = -1;
						
						if (details instanceof DateHolder) {
							Date identityDetails = ((DateHolder)details).getDate();
							if (identityDetails != null) {
								timestamp =  identityDetails.getTime();
							}
						}
						
						// A missing photo for this network gives a null picture, so storeEntry
						// writes the feed row but no image.
						SocialFeedItem itemDetails = new SocialFeedItem(contactId, details, photos.get(PhotoSourceEnum.fromSocialNetworkEnum(network)), timestamp);	
						
						
						// Store
						boolean storeSuccessful = false;
						
						// A failure on one network is logged and the loop moves on to the next
						// network.
						try {
							storeSuccessful = this.cache.storeEntry(contactId, itemDetails);				
							
							// Some network debug
							if (storeSuccessful) {
								String preferredName = identities.getPreferredName();
								if (!AppManager.isNullOrEmpty(preferredName)) {
									DebugLog.logDebug(this, "Cached " + preferredName + "'s " + network.getDisplayName() + " identity");
								}						
							}
						} catch (Exception e) {
							DebugLog.logErrorWithTrace(this, "", e);
						}
					}	
				}
			}
		}
	}
	
	/**
	 * Hands this task to AppManager.runInBackground, and the caller gets no result from the
	 * stores.
	 */
	public final void execute() {
		AppManager.runInBackground(this);
	}
}
