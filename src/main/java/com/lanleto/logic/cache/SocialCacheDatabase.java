/*
 * Keeps cached social identities for contacts in two SQLite tables: socialcashing, with one row
 * per contact, feed type and network, and socialcashingimages, which holds each image once under
 * its URL. A single lazily created instance owns a writable database handle. storeEntry inserts or
 * updates a feed row and then inserts or updates its image. loadIdentities reads the rows back
 * through loadEntry, which joins each row to its image, and turns them into identity details.
 * After deletes, image rows that no feed row refers to are removed, either right away or through a
 * background task.
 */
package com.lanleto.logic.cache;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.ContactActionHandler;
import com.lanleto.logic.cache.entry.SocialFeedItem;
import com.lanleto.logic.cache.feed.FeedItemType;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.contacts.DatabaseHelper;
import com.lanleto.logic.contacts.FeedColumn;
import com.lanleto.logic.contacts.ImageColumn2;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.social.SocialContact;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.auth.DateHolder;
import com.lanleto.social.datatypes.PhotoSourceEnum;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.util.AppManager;
import com.lanleto.util.BitmapUtils;

import java.io.Closeable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/* Manages the storage and retrieval of information from the social network cache table
 * and the image storage table
 */
public final class SocialCacheDatabase implements Closeable {
	// Fields /////////////////////////////////////////////////////////////////////////////////////
	
	/** Instance **/
	private static SocialCacheDatabase instance = null;
	
	/**
	 * Writable handle obtained once from DatabaseHelper; every query, insert, update and delete on
	 * both tables goes through it.
	 */
	private SQLiteDatabase database = null;
	
	/* Any networks listed here are skipped when caching and loading identities */
	Set<SocialNetworkEnum> excludedNetworks = null;
	
	private SocialCacheDatabase () {	
		
		// LOCAL is excluded from the start, so CacheIdentitiesTask never writes it and
		// loadIdentities never reads it back.
		this.excludedNetworks = new HashSet<SocialNetworkEnum>();		
		this.excludedNetworks.add(SocialNetworkEnum.LOCAL);
		
		this.database = DatabaseHelper.getInstance().getWritableDatabase();				  
	}
	
	
	/** INSTANCE **/
	public static final SocialCacheDatabase getInstance() {
		
		// Created on the first call without synchronization, and that first call opens the
		// writable database.
		if (instance == null) {
			instance = new SocialCacheDatabase();			
		}
		
		return instance;
	}
	
	/**
	 * Write to the feed
	 * @param contactId
	 * @param itemDetails
	 * @return
	 */
	public final boolean storeEntry(String contactId, SocialFeedItem itemDetails) {	
		
		SocialNetworkEnum network = itemDetails.network;
				
		// Looks up the row for this contact, the displayable feed type and the item's network;
		// only the contact id is bound as an argument, while the two numbers are written into the
		// SQL text.
		String[] indexColumns = new String[] { FeedColumn.ID.columnName };	
		
		// Find the existing row for this contact and network
		String whereClause = FeedColumn.CONTACT_ID.columnName + " = ?" + " AND " + FeedColumn.FEED_TYPE.columnName + " = " + FeedItemType.DISPLAYABLE_SOCIAL_INFORMATION.getValue()
				+ " AND " + FeedColumn.SOCIALNETWORK.columnName + " = " + network.getId();
		
		Cursor locateCursor = database.query("socialcashing", indexColumns, whereClause, new String[] { contactId }, null, null, null);
		
		// and if found the key
		int foundKey = -1; 
		
		// We should only have one anyways
		if (locateCursor.moveToFirst()) {
			// Only the first match is used; any further rows are left as they are.
			foundKey = locateCursor.getInt(0);
		}
		
		locateCursor.close();
		
		// Not found ? write it down
		if (foundKey == -1) {
			
			// insert returns the new row id, or -1 on error, so a failed insert leaves foundKey at
			// -1 and the method returns false.
			foundKey = (int)database.insert("socialcashing", null, itemDetails.toContentValues());
			
		} else {
			
			// Found ? update it
			database.update("socialcashing", itemDetails.toContentValues(), FeedColumn.ID.columnName + "=" + foundKey, null);
		}
		
		// Images are handled only once the feed row has been written or found.
		if (foundKey >= 0) {
			
			// Store Images locally if we have values 
			String itemImageUrl = itemDetails.imageUrl;
			Bitmap itemImage = itemDetails.picture;
						
			// Images are only stored when both the URL and the image are present
			if (!AppManager.isNullOrEmpty(itemImageUrl) && (itemImage != null)) {
				
				String[] imageIndexColumns = new String[] { ImageColumn2.ID.columnName };				
				String imageWhereClause = ImageColumn2.URL.columnName + " = ?";
				
				// Locate the image
				Cursor imageLocateCursor = database.query("socialcashingimages", imageIndexColumns, imageWhereClause, new String[] { itemImageUrl }, null, null, null);
				
				
				// -1 means no image row has this URL, so storeImage inserts a new one; any other
				// value makes storeImage overwrite the existing row for that URL.
				int savedImageId = -1;
				
				if (imageLocateCursor.moveToFirst()) {
					savedImageId = imageLocateCursor.getInt(0);
				}
								
				imageLocateCursor.close();
				
				// We didn't have the item already.
				if (savedImageId == -1) {					
					if (!AppManager.isNullOrEmpty(itemImageUrl) && (itemImage != null)) {
						// PNG encoding may give null, and then no image is written, but the feed
						// row still counts as stored.
						byte[] imageBytes = AppManager.bitmapToPng(itemImage);
						
						if (imageBytes != null) {
							storeImage(itemImageUrl, imageBytes, true);
						}
					}					
				} else {
					
					// We had the item.
					if (!AppManager.isNullOrEmpty(itemImageUrl) && (itemImage != null)) {
						byte[] imageBytes = AppManager.bitmapToPng(itemImage);
						
						if (imageBytes != null) {
							storeImage(itemImageUrl, imageBytes, false);
						}
					}				
				}				
			}
		}
	
		// The result reflects only the feed row, and a failed image write does not change it.
		return (foundKey >= 0);		
	}
	
	/**
	 * Rather than save the image blobs within each row of the feed, we have a separate table of unique images
	 * @param url
	 * @param blobData
	 * @return
	 */
	private boolean storeImage(String url, byte[] blobData, boolean insertNew) {	
		boolean success = false;
		
		// Null or empty URLs and empty byte arrays are rejected before any decoding.
		if (!AppManager.isNullOrEmpty(url) && (blobData != null) && (blobData.length > 0)) {
			
			// Bounds Options
			BitmapFactory.Options imageOptions = new BitmapFactory.Options();
			// With inJustDecodeBounds, decodeByteArray reads only the header to fill outWidth and
			// outHeight and allocates no pixels; bytes that are not an image leave the sizes
			// non-positive, and then nothing is written.
			imageOptions.inJustDecodeBounds = true;
						
			// Remember the byte size of the image
			long size = blobData.length;
			
			BitmapFactory.decodeByteArray(blobData, 0, blobData.length, imageOptions);
			int imageWidth = imageOptions.outWidth;
			int imageHeight = imageOptions.outHeight;			

			if ((imageWidth > 0) && (imageHeight > 0)) {
				ContentValues map = new ContentValues();
				
				map.put(ImageColumn2.HEIGHT.columnName, imageHeight);
				map.put(ImageColumn2.WIDTH.columnName, imageWidth);
				// Size is the stored byte count, so a 2048-byte PNG is recorded as 2048.
				map.put(ImageColumn2.SIZE.columnName, size);
				
				// We dont compress
				 map.put(ImageColumn2.BLOB.columnName, blobData);
				
				// The URL is put only on insert, because an update matches on the URL and keeps
				// it.
				if (insertNew) {
					// This is an insert
					map.put(ImageColumn2.URL.columnName, url);
					// insert gives -1 on failure, so the > 0 test counts that as false.
					success = database.insert("socialcashingimages", null, map) > 0;
				} else {
					// We appear to already have this URL
					
					String updateWhere = ImageColumn2.URL.columnName + " = ?";
					
					// update returns the number of changed rows, so when no row has the URL the
					// result is false.
					success = database.update("socialcashingimages", map, updateWhere, new String[] { url }) > 0;
				}				
			}				
		}	
		
		return success;
	}

	private SocialFeedItem loadEntry(String contactId, SocialNetworkEnum network) {
		// Uses the same key as storeEntry, with the contact id bound as an argument and the feed
		// type and network id written into the SQL.
		String whereClause = "WHERE " + FeedColumn.CONTACT_ID.columnName + " = ?" + " AND " + FeedColumn.FEED_TYPE.columnName + " = " + FeedItemType.DISPLAYABLE_SOCIAL_INFORMATION.getValue()
				+ " AND " + FeedColumn.SOCIALNETWORK.columnName + " = " + network.getId();
		
		String queryString = "SELECT " + FeedColumn.FEED_TYPE.columnName + "," + FeedColumn.SOCIALNETWORK.columnName + "," + FeedColumn.CONTACT_ID.columnName + ","
				+ FeedColumn.IMAGE_URL.qualify("socialcashing") + "," + FeedColumn.FEED_TEXT.columnName + "," + FeedColumn.FEED_TIMESTAMP.columnName + "," + ImageColumn2.BLOB.qualify("socialcashingimages") + " FROM socialcashing";
		// LEFT OUTER JOIN keeps the feed row even when no image row shares its URL, and the blob
		// column is then null.
		String joinString = "LEFT OUTER JOIN socialcashingimages ON " + FeedColumn.IMAGE_URL.qualify("socialcashing") + " = " + ImageColumn2.URL.qualify("socialcashingimages");
		
		// Construct the query
		String query = queryString + " " + joinString + " " + whereClause;
		
		// Run
		Cursor cur = this.database.rawQuery(query, new String[] { contactId });
				
		SocialFeedItem result = null;
		
		// Only the first row is read, and no match returns null.
		if (cur.moveToFirst()) {
			int networkIndex = cur.getColumnIndex(FeedColumn.SOCIALNETWORK.columnName);
			int contactIndex = cur.getColumnIndex(FeedColumn.CONTACT_ID.columnName);
			int imageIndex = cur.getColumnIndex(FeedColumn.IMAGE_URL.columnName);
			int textIndex = cur.getColumnIndex(FeedColumn.FEED_TEXT.columnName);
			int blobIndex = cur.getColumnIndex(ImageColumn2.BLOB.columnName);
			int timeStampIndex = cur.getColumnIndex(FeedColumn.FEED_TIMESTAMP.columnName);
			
			result = new SocialFeedItem();
			
			result.network = SocialNetworkEnum.fromId(cur.getInt(networkIndex));
			result.contactId = cur.getString(contactIndex);
			result.imageUrl = cur.getString(imageIndex);
			result.feedText = cur.getString(textIndex);
			result.timestamp = cur.getLong(timeStampIndex);
			
			byte[] blobBytes = cur.getBlob(blobIndex);
			
			if ((blobBytes != null) && (blobBytes.length > 0)) {
				// Decode failures, including errors caught as Throwable, are ignored, so the item
				// is still returned, only without a picture.
				try {
					
					Bitmap blobValue = BitmapUtils.decodeBytesSampled(blobBytes, -1, -1);
					if (blobValue != null) {
						result.picture = blobValue;
					}				
				} catch (Throwable t) {
					// NOOP
				}				
			}
		}
		
		cur.close();
		
		return result;		
	}
	
	@Override
	public final void close() {
		// The handle is closed only if it is still open, and exceptions from close are ignored.
		if (this.database.isOpen()) {
			 try {
	             database.close();
	     	} catch (Exception e) {
	     		// SWALLOW
	     	}
		}
	}
	
	public final void cacheIdentities(String contactId, SocialContact identities, Map<PhotoSourceEnum, Bitmap> photoResults) {
		// Ids that are null, empty or "-1" are only logged; a valid id starts a
		// CacheIdentitiesTask, and the caller gets no store result.
		if (!AppManager.isNullOrEmpty(contactId) && !contactId.equals("-1")) {		
			new CacheIdentitiesTask(this, contactId, identities, photoResults).execute();
		} else {
			DebugLog.logError(this, "Strange - EWmpty contact id on caching");
		}
	}
	
	/* Removes the cached identity of the contact on the given network
	 */
	public final void deleteCachedIdentity(DTOContact contact, SocialNetworkEnum network) {
		
		if (contact != null) {
			// The numeric id comes from ContactActionHandler, and a negative value leaves the
			// cache untouched.
			final int contactId = ContactActionHandler.getInstance().getContactId(contact);
						 				
				if (contactId >= 0) {
					try {
						String contactIdString = contactId + "";
						// Unlike storeEntry, this delete does not filter on feed type, so rows of
						// every type for this contact and network are removed.
						String whereClause = FeedColumn.CONTACT_ID.columnName + " = ? AND " + FeedColumn.SOCIALNETWORK.columnName + " = " + network.getId();				

						boolean successful = database.delete("socialcashing", whereClause, new String [] { contactIdString }) > 0;
						
						if (successful) {
							// Orphaned images are cleaned on the calling thread, and only when at
							// least one row was deleted.
							deleteUnusedImages();
						}
					
						if (successful) {
							DebugLog.logDebug(this, "Deleted cache of " + contact.getFullName() + "'s " + network.getDisplayName());
						}	
					} catch (Exception e) {
						DebugLog.logErrorWithTrace(this, "", e);
					}			
				}		
		}
	}
	
	/* Deletes images no longer referenced by any cached item */
	final void deleteUnusedImages() {
		// setTransactionSuccessful is reached only if execSQL did not throw, and endTransaction in
		// finally then commits or rolls back.
		database.beginTransaction();
		
		try {
			// An image row stays while any feed row still holds its URL, so an image shared by
			// several contacts is kept until its last reference is gone.
			String deleteImagesQuery = "DELETE FROM socialcashingimages WHERE " + ImageColumn2.URL.columnName + " NOT IN (select " + FeedColumn.IMAGE_URL.columnName + " from socialcashing)";
			
			database.execSQL(deleteImagesQuery);
			database.setTransactionSuccessful();
		} catch (Exception e) {
			
			DebugLog.logErrorWithTrace(this, "Deleteing unused images", e);
			
		} finally {
			
			database.endTransaction();		
		}
	}
	
	/**
	 * 	Deletes unused images in the background
	 */
	public final void clearUnusedImagesAsync() {
		
		// Same cleanup as deleteUnusedImages, handed to AppManager.runInBackground through a
		// ClearUnusedImagesTask.
		AppManager.runInBackground(new ClearUnusedImagesTask(this));
		
	}
	
	/**
	 * Returns null for null, empty or "-1" ids; otherwise it returns a map, possibly empty, with
	 * one entry for each non-excluded network that has a cached row, at the cost of one loadEntry
	 * query per network.
	 */
	public final Map<SocialNetworkEnum, SocialIdentityDetails> loadIdentities(String contactId) {		
		// Map to all the social identities
		Map<SocialNetworkEnum, SocialIdentityDetails> valueMap = null;
		
		// Skip empty and invalid contact Ids
		if (!AppManager.isNullOrEmpty(contactId) && !contactId.equals("-1")) {
			valueMap = new HashMap<SocialNetworkEnum, SocialIdentityDetails>();
			
			for (SocialNetworkEnum network : SocialNetworkEnum.values()) {
				if (!this.excludedNetworks.contains(network)) {
					SocialFeedItem entryValue = loadEntry(contactId, network);
					
					if (entryValue != null) {
						// The details are rebuilt from the row: feedText becomes the full name and
						// the contact id becomes the id.
						SocialIdentityDetails details = SocialIdentityDetails.createForType(network);
						
						details.setFullName(entryValue.feedText);
						details.setId(contactId);
						details.setPictureUrl(entryValue.imageUrl);
						details.setType(network);
						
						// Timestamps of zero or below are skipped, and CacheIdentitiesTask stores
						// -1 when there is no date, so such an identity comes back with no date
						// set.
						if ((entryValue.timestamp > 0) && (details instanceof DateHolder)) {
							Date cacheDate = new Date(entryValue.timestamp);
							((DateHolder)details).setDate(cacheDate);
						}
						
						if (entryValue.picture != null) {
							details.setPicture(entryValue.picture);
						}
						
						valueMap.put(network, details);
						
						// Friendly debug
						if (!AppManager.isNullOrEmpty(entryValue.feedText)) {
							DebugLog.logDebug(this, "Loaded " + entryValue.feedText + "'s " + network.name() + " from cache");
						}
					} 
				}
			}
		}
		
		return valueMap;
	}
	
	/**
	 * Reads the contact from ContactsManager by id rather than from the cache tables; it returns
	 * null when no contact is found and logs only on success.
	 */
	public final DTOContact loadContact(int contactId) {
		
		DTOContact value = ContactsManager.getInstance().getContactById(contactId);
		
		if (value != null) {
			DebugLog.logDebug(this, "Loaded cached resolver information for " + value.getName());
		}
		
		return value;
	}
}
