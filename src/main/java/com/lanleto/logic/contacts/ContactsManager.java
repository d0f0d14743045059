/*
 * Keeps one shared store of app-side contacts, images, favorites, recent calls and social links in
 * a single SQLite database, and fills it from the Android contacts provider and call log. Device
 * contacts and call-log numbers become rows in contacts, keyed by an external id: the provider
 * lookup key for device contacts, or an MD5 hash for bare numbers. Call history goes into
 * recents_clg, and pictures go into images as a small copy, with an optional full-size copy in
 * images_large under the same id. Every instance method works on the one writable handle taken in
 * the constructor. Methods that return a Cursor leave closing it to the caller.
 */
package com.lanleto.logic.contacts;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.CallLog;
import android.provider.ContactsContract;
import android.telephony.PhoneNumberUtils;
import android.text.TextUtils;
import android.util.Log;
import android.util.SparseArray;
import android.widget.TextView;
import android.widget.Toast;

import com.lanleto.DrawableResources;
import com.lanleto.DTO.CodedKey;
import com.lanleto.DTO.DTOContact;
import com.lanleto.DTO.ExtendedDataEnum;
import com.lanleto.DTO.ImageData;
import com.lanleto.DTO.ImageDataMap;
import com.lanleto.analytics.events.StarContactEvent;
import com.lanleto.logic.CallerIdSettings;
import com.lanleto.logic.RemoteImageManager;
import com.lanleto.logic.UtilThread;
import com.lanleto.logic.cache.SocialCacheDatabase;
import com.lanleto.logic.database.cursor.BaseCursorList;
import com.lanleto.logic.database.lists.FavoritesList;
import com.lanleto.logic.database.lists.InviteFavoritesList;
import com.lanleto.logic.database.lists.RecentsList;
import com.lanleto.logic.database.lists.SelfManagedCursorList;
import com.lanleto.logic.database.lists.SelfManagedList;
import com.lanleto.logic.database.lists.SuggestionsList;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.logic.strings.StringCache;
import com.lanleto.logic.strings.StringKey;
import com.lanleto.shared.analytics.AnalyticsManager;
import com.lanleto.social.SocialIdentityDetails;
import com.lanleto.social.datatypes.SocialNetworkEnum;
import com.lanleto.ui.UIManager;
import com.lanleto.ui.a.a.InviteCallback;
import com.lanleto.util.AppManager;
import com.lanleto.util.BitmapUtils;
import com.lanleto.util.HashUtil;

import java.io.Closeable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.LinkedBlockingQueue;

public final class ContactsManager implements Closeable {

	/**
	 * Created lazily by getInstance with no locking. saveContact also calls getInstance, so in
	 * practice it works on this same object.
	 */
	private static ContactsManager instance = null;

	/**
	 * The writable handle serves both reads and writes. Transactions nest on it:
	 * insertAutocompleteContacts wraps insertContact, which opens its own transaction in
	 * insertExtendedData.
	 */
	SQLiteDatabase database = null;
	/**
	 * Projection read by loadContactByExternalId and getContactRow. Those readers find each column
	 * by name, so the order of this array does not matter.
	 */
	private String[] contactColumns = new String[] { ContactColumn.CNAMESPACE.columnName, ContactColumn.DISPLAYNAME.columnName,
			ContactColumn.DISPLAYPHONE.columnName, ContactColumn.NAME.columnName, ContactColumn.PHONE.columnName, ContactColumn.PICID.columnName,
			ContactColumn.TYPE.columnName, ContactColumn.EXTERNALID.columnName, ContactColumn.SEARCHTAGS.columnName };

	/**
	 * Full projection read by getContactById. A new contacts column only reaches DTOContact if it
	 * is listed here and also read there.
	 */
	private String[] detailColumns = new String[] { ContactColumn.ADDRESS.columnName, ContactColumn.CNAMESPACE.columnName, ContactColumn.DISPLAYNAME.columnName,
			ContactColumn.DISPLAYPHONE.columnName, ContactColumn.EXTERNALID.columnName, ContactColumn.FACEBOOK.columnName,
			ContactColumn.GOOGLEPLUS.columnName, ContactColumn.ICQ.columnName, ContactColumn.LINKEDIN.columnName, ContactColumn.WEBSITE.columnName,
			ContactColumn.TWITTER.columnName, ContactColumn.EMAIL.columnName, ContactColumn.NAME.columnName, ContactColumn.PHONE.columnName,
			ContactColumn.SKYPE.columnName, ContactColumn.WINDOWSLIVE.columnName, ContactColumn.PICID.columnName, ContactColumn.TYPE.columnName,
			ContactColumn.DEFAULTPIC.columnName, ContactColumn.ROID.columnName, ContactColumn.SOURCE.columnName, ContactColumn.SEARCHTAGS.columnName };

	/**
	 * Keyed by external id and read in bindContactView. A non-empty cached value skips the
	 * background PhoneLookupTask.
	 */
	StringLruCache lookupCache = null;

	/**
	 * Maps contact id to picture id. Only setPictureId writes it and only getCachedPictureId reads
	 * it, both under a lock on this object. updatePictureId and saveContact change the table
	 * without touching this map.
	 */
	private SparseArray<Integer> pictureIdByContactId = null;

	public String prefix = "";
	public String suffix = "";
	public String separator = "";
	public String label = "";

	private SparseArray<Integer> indicatorIcons = null;
	/**
	 * External ids of incoming autocomplete contacts that already had a stored row.
	 * insertAutocompleteContacts fills it, deleteAutocompleteContacts resets it to null, and
	 * searchContacts adds these ids as extra matches. Null means no extid clause is added.
	 */
	private Queue<String> externalIds = null;

	/**
	 * Decoded once. This same Bitmap object comes back from getDefaultAvatar and from every
	 * fallback path in the image getters, so recycling or altering it affects all of them.
	 */
	private Bitmap defaultAvatar;

	ContentResolver resolver;

	/**
	 * Needs the DatabaseHelper singleton and the AppManager context to be ready, because it opens
	 * the database and decodes the avatar at once.
	 */
	public ContactsManager() {

		this.database = DatabaseHelper.getInstance().getWritableDatabase();
		defaultAvatar = BitmapFactory.decodeResource(AppManager.getContext().getResources(), DrawableResources.default_avatar);
		resolver = AppManager.getContext().getContentResolver();
		lookupCache = new StringLruCache(this);
		pictureIdByContactId = new SparseArray<Integer>();

		// Keys 1, 2 and 3 are the CallLog.Calls incoming, outgoing and missed types, which
		// migrateCallLog stores unchanged. Key 0 is the type migrateCallLog gives to legacy
		// recents. Keys 1000 to 1003 are further recent kinds that purgeStaleRecents deletes along
		// with type 0.
		indicatorIcons = new SparseArray<Integer>();
		indicatorIcons.put(0, DrawableResources.item_indicator_viewed);
		indicatorIcons.put(3, DrawableResources.item_indicator_missed);
		indicatorIcons.put(2, DrawableResources.item_indicator_outgoing);
		indicatorIcons.put(1, DrawableResources.item_indicator_incoming);
		indicatorIcons.put(1000, DrawableResources.item_indicator_email);
		indicatorIcons.put(1001, DrawableResources.item_indicator_web);
		indicatorIcons.put(1002, DrawableResources.item_indicator_sms);
		indicatorIcons.put(1003, DrawableResources.item_indicator_map);

	}

	/**
	 * Returns the shared avatar instance described at the field, not a copy.
	 */
	public final Bitmap getDefaultAvatar() {
		return defaultAvatar;
	}

	/**
	 * The first call builds the manager and opens the database. Later calls return the same
	 * object. Two threads racing on the first call could each build one, since nothing locks here.
	 */
	public static ContactsManager getInstance() {
		if (instance == null) {
			instance = new ContactsManager();
		}
		return instance;
	}

	/**
	 * Hands a CompletionRunnable bound to this manager to AppManager's background runner and
	 * returns at once.
	 */
	public final void runCleanupAsync() {
		AppManager.runInBackground(new CompletionRunnable(this));
	}

	/**
	 * Removes image rows, small and large, whose id is not the pic value of any row in contacts.
	 * Only contacts is consulted, so an image used only by suggestions_contacts counts as unused.
	 */
	public final void deleteUnneededImages() {

		long starttime = System.currentTimeMillis();

		SQLiteDatabase db = this.database;

		// Both deletes share one transaction. Any exception leaves it unmarked, so both roll back
		// together, and the error is swallowed with nothing logged.
		db.beginTransaction();
		try {
			String deletesql = "DELETE FROM images_large WHERE " + ImageLargeColumn.ID.columnName + " NOT IN (select " + ContactColumn.PICID.columnName
					+ " from contacts)";
			db.execSQL(deletesql);
			deletesql = "DELETE FROM images WHERE " + ImageColumn.ID.columnName + " NOT IN (select " + ContactColumn.PICID.columnName + " from contacts)";
			db.execSQL(deletesql);
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}

		long endtime = System.currentTimeMillis() - starttime;
		DebugLog.logDebug(this, String.format("deleteUnneededImages runtime = %dms", new Object[] { endtime }));
	}

	/**
	 * Clearing externalIds first makes searchContacts drop its extid clause even if the delete
	 * below then fails and rolls back.
	 */
	public final void deleteAutocompleteContacts() {

		long starttime = System.currentTimeMillis();

		externalIds = null;

		SQLiteDatabase db = this.database;
		db.beginTransaction();
		try {
			// Only rows whose type equals the AUTOCOMPLETE code are removed. Contacts of any other
			// source stay.
			db.delete("contacts", ContactColumn.TYPE.columnName + " = ? ", new String[] { String.valueOf(ContactSource.AUTOCOMPLETE.code) });
			db.setTransactionSuccessful();
		} catch (Exception e) {

		} finally {
			db.endTransaction();
		}

		long endtime = System.currentTimeMillis() - starttime;
		DebugLog.logDebug(this, String.format("deleteAutocompleteContacts runtime = %dms", new Object[] { endtime }));

	}

	/**
	 * Replaces the whole autocomplete set. Old autocomplete rows are deleted first, then each
	 * incoming contact is either inserted as a new AUTOCOMPLETE row or, if its external id already
	 * has a row, recorded in externalIds so searchContacts still finds that row. A null array only
	 * clears.
	 */
	public final void insertAutocompleteContacts(DTOContact[] autocompleteContacts) {

		DebugLog.logDebug(this, "CATCAT: INSERTAUTOCOMPLETECONTACTS:  IN:" + (autocompleteContacts == null ? 0 : autocompleteContacts.length) + ", " + true);

		// Runs in its own transaction before the one below. A failed insert batch therefore leaves
		// no autocomplete rows at all, not the old set.
		deleteAutocompleteContacts();

		int contacttype = ContactSource.AUTOCOMPLETE.code;

		if (autocompleteContacts != null) {

			database.beginTransaction();
			try {

				// A new queue is published before the loop. If an exception aborts the batch, it
				// keeps whatever ids were added so far even though the inserts roll back.
				externalIds = new LinkedBlockingQueue<String>();

				for (DTOContact autocompleteContact : autocompleteContacts) {

					// Changes the caller's DTO objects in place. insertContact reads this type to
					// decide on writing extended data.
					autocompleteContact.setType(contacttype);

					int picID = autocompleteContact.getPictureId();

					String exid = autocompleteContact.getExternalId();
					// Autocomplete rows were just deleted, so a match here is a row from another
					// source with the same external id.
					int existingcontactid = getContactIdByExternalId(exid);

					// Example: incoming ids A and B, where B already exists as a device contact. A
					// is inserted as a new row, and B is queued in externalIds with no second row
					// written.
					if (existingcontactid == -1) {
						insertContact(picID, autocompleteContact);
					} else {
						DTOContact existingcontact = getContactById(existingcontactid);
						String externalId = existingcontact.getExternalId();
						externalIds.add(externalId);
					}

				}
				database.setTransactionSuccessful();

			} catch (Exception e) {

			} finally {
				database.endTransaction();
			}

		}

		DebugLog.logDebug(this, "CATCAT: INSERTAUTOCOMPLETECONTACTS: OUT:" + (autocompleteContacts == null ? 0 : autocompleteContacts.length) + ", " + true);

	}

	/**
	 * Deletes all SUGGESTIONS rows in suggestions_contacts, then inserts one row per DTO with that
	 * type. Nothing here uses a transaction, checks for duplicates or writes extended data. A null
	 * array just empties the suggestions.
	 */
	public final void insertSuggestionContacts(DTOContact[] suggestionContacts) {
		database.delete("suggestions_contacts", ContactColumn.TYPE.columnName + " = ? ", new String[] { String.valueOf(ContactSource.SUGGESTIONS.code) });
		int contacttype = ContactSource.SUGGESTIONS.code;
		if (suggestionContacts != null) {
			for (DTOContact suggestionContact : suggestionContacts) {
				int picID = suggestionContact.getPictureId();
				String name = suggestionContact.getName();
				String namespace = suggestionContact.getcNamespace();
				String contactName = suggestionContact.getFullName();
				String phone = suggestionContact.getTel();
				String displayPhone = suggestionContact.getDisplayNumber();
				String address = suggestionContact.getAdress();
				String skype = suggestionContact.getSkypeID();
				String winliveIdentity = suggestionContact.getWinLiveName();
				String twitterID = suggestionContact.getTwitterName();
				String facebookID = suggestionContact.getFacebookName();
				String emailID = suggestionContact.getEmail();
				String googlePlusID = suggestionContact.getGooglePlusName();
				String linkedinID = suggestionContact.getLinkedinName();
				String icqID = suggestionContact.getICQName();
				String website = suggestionContact.getUrl();
				String externalID = suggestionContact.getExternalId();
				String rIDHash = suggestionContact.getROID();
				String socialSource = suggestionContact.getSource();
				String searchTags = suggestionContact.getSearchTags();
				boolean isDefaultImage = suggestionContact.isDefaultImage();

				// Stored as 1 or 0, because getContactById reads it back with defaultpic == 1.
				int defPic = 0;
				if (isDefaultImage) {
					defPic = 1;
				}

				ContentValues values = new ContentValues();

				DatabaseHelper.putNullable(values, ContactColumn.NAME.columnName, name);
				DatabaseHelper.putNullable(values, ContactColumn.CNAMESPACE.columnName, namespace);
				DatabaseHelper.putNullable(values, ContactColumn.ADDRESS.columnName, address);
				DatabaseHelper.putNullable(values, ContactColumn.PHONE.columnName, phone);
				DatabaseHelper.putNullable(values, ContactColumn.DISPLAYPHONE.columnName, displayPhone);
				DatabaseHelper.putNullable(values, ContactColumn.DISPLAYNAME.columnName, contactName);
				DatabaseHelper.putNullable(values, ContactColumn.FACEBOOK.columnName, facebookID);
				DatabaseHelper.putNullable(values, ContactColumn.GOOGLEPLUS.columnName, googlePlusID);
				DatabaseHelper.putNullable(values, ContactColumn.TWITTER.columnName, twitterID);
				DatabaseHelper.putNullable(values, ContactColumn.LINKEDIN.columnName, linkedinID);
				DatabaseHelper.putNullable(values, ContactColumn.SKYPE.columnName, skype);
				DatabaseHelper.putNullable(values, ContactColumn.EMAIL.columnName, emailID);
				DatabaseHelper.putNullable(values, ContactColumn.ICQ.columnName, icqID);
				DatabaseHelper.putNullable(values, ContactColumn.WINDOWSLIVE.columnName, winliveIdentity);
				DatabaseHelper.putNullable(values, ContactColumn.EXTERNALID.columnName, externalID);
				DatabaseHelper.putNullable(values, ContactColumn.WEBSITE.columnName, website);
				DatabaseHelper.putNullable(values, ContactColumn.SOURCE.columnName, socialSource);
				DatabaseHelper.putNullable(values, ContactColumn.ROID.columnName, rIDHash);
				DatabaseHelper.putNullable(values, ContactColumn.SEARCHTAGS.columnName, searchTags);
				values.put(ContactColumn.TYPE.columnName, contacttype);
				values.put(ContactColumn.PICID.columnName, picID);
				values.put(ContactColumn.DEFAULTPIC.columnName, defPic);

				database.insert("suggestions_contacts", null, values);
			}
		}
	}

	/**
	 * Returns a cursor of suggestions_contacts ids whose type matches the SUGGESTIONS code. The
	 * selection is never null, so the WHERE clause and its single argument are always used.
	 */
	public final Cursor getSuggestionContactIds() {
		SQLiteDatabase db = this.database;
		String selection = ContactColumn.TYPE + " == ?";
		String[] selectionArgs = new String[] {};

		String sqlQuery = "SELECT id from suggestions_contacts" + (selection == null ? "" : " where " + selection);

		if (!AppManager.isNullOrEmpty(selection)) {
			selectionArgs = new String[] { String.valueOf(ContactSource.SUGGESTIONS.code) };
		}

		return db.rawQuery(sqlQuery, selectionArgs);
	}

	/**
	 * The cursor holds sort id and contact id of every favorite, lowest sort id first. The caller
	 * closes it.
	 */
	public final Cursor getFavoriteRows() {

		SQLiteDatabase db = this.database;

		String tableName = "favorites";
		String[] targetFields = new String[] { FavoriteColumn.SORTID.columnName, FavoriteColumn.CONTACTID.columnName };
		String selection = null;
		String[] selectionArgs = new String[] {};
		String groupBy = null;
		String having = null;
		String orderBy = FavoriteColumn.SORTID.columnName + " ASC";
		Cursor cursor = db.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		return cursor;
	}

	/**
	 * Adds a favorite at the end of the order by giving it one more than the current highest sort
	 * id, then shows a toast. Nothing checks whether contactId is already a favorite.
	 */
	public final void addFavorite(int contactId) {

		AnalyticsManager.getInstance().forward(new StarContactEvent());

		SQLiteDatabase db = this.database;

		// get the max id
		int resultid = -1;

		SQLiteDatabase readableDb = this.database;
		String getMaxPosIDQuerySql = "SELECT MAX(" + FavoriteColumn.SORTID.columnName + ") as max FROM favorites";
		Cursor queryCur = readableDb.rawQuery(getMaxPosIDQuerySql, null);
		if (queryCur != null) {
			// MAX always yields one row, so the branch is taken whenever the query succeeds.
			int queryCount = AppManager.getCountSafe(queryCur);
			if (queryCount == 1) {
				queryCur.moveToFirst();
				resultid = queryCur.getInt(0);
			}
		}
		if (!queryCur.isClosed()) {
			queryCur.close();
		}

		// Example: with sort ids 0, 1 and 2 stored, MAX is 2 and the new favorite gets 3.
		resultid++;

		ContentValues values = new ContentValues();
		values.put(FavoriteColumn.SORTID.columnName, resultid);
		values.put(FavoriteColumn.CONTACTID.columnName, contactId);

		// Insert it into the database.
		db.insert("favorites", null, values);

		// Toast.makeText needs a thread with a Looper, normally the UI thread, so this method
		// should not run on a plain worker thread.
		UIManager uiManager = UIManager.getInstance();
		Context mainMenuContext = uiManager.getContext();
		String addedText = StringCache.get(StringKey.FAVADDEDTEXT);
		Toast.makeText(mainMenuContext, addedText, Toast.LENGTH_SHORT).show();

	}

	/**
	 * Writes each list position as the sort id of that contact's favorite row. Example: [42, 7,
	 * 19] gives contact 42 sort id 0, contact 7 sort id 1 and contact 19 sort id 2. Favorites
	 * missing from the list keep their old sort ids, and ids that are not favorites update
	 * nothing.
	 */
	public final void reorderFavorites(ArrayList<Integer> reordered) {

		SQLiteDatabase db = this.database;

		for (int i = 0; i < reordered.size(); i++) {
			Integer contactId = reordered.get(i);

			ContentValues values = new ContentValues();
			values.put(FavoriteColumn.SORTID.columnName, i);

			db.update("favorites", values, FavoriteColumn.CONTACTID.columnName + " = ?", new String[] { String.valueOf(contactId) });
		}

	}

	/**
	 * Empties favorites and deletes each formerly favorite contact that has no recents_clg rows.
	 * Contacts with call history survive.
	 */
	public final void clearFavorites() {

		SQLiteDatabase db = this.database;
		// delete favorites and be done
		String dropfavremovaltrigger = "DROP TRIGGER IF EXISTS contact_favorites_removal";
		// With this trigger dropped, no trigger of that name fires on the deletes below. Contact
		// cleanup is done explicitly through removeContactIfNoRecents instead.
		db.execSQL(dropfavremovaltrigger);

		ArrayList<Integer> contactIdsToRemove = new ArrayList<Integer>();
		String[] targetFields = new String[] { FavoriteColumn.CONTACTID.columnName };
		// Ids are read into a list and the cursor is closed before any deletes run, so the loop
		// below does not read a table it is changing.
		Cursor contactIdsToDeleteCur = database.query("favorites", targetFields, null, null, null, null, null);
		while (contactIdsToDeleteCur.moveToNext()) {
			contactIdsToRemove.add(contactIdsToDeleteCur.getInt(0));
		}
		contactIdsToDeleteCur.close();

		Integer[] contactidstoremove = contactIdsToRemove.toArray(new Integer[contactIdsToRemove.size()]);
		for (Integer contactId : contactidstoremove) {
			removeContactIfNoRecents(contactId);
		}

		// The where clause "1" matches every row, so the whole table is cleared.
		db.delete("favorites", "1", null);
	}

	/**
	 * Drops the trigger as clearFavorites does, deletes the favorite row, removes the contact
	 * itself if it has no call history, then shows a toast. That toast needs a Looper thread.
	 */
	public final void removeFavorite(int contactId) {

		SQLiteDatabase db = this.database;

		// delete favorites and be done
		String dropfavremovaltrigger = "DROP TRIGGER IF EXISTS contact_favorites_removal";
		db.execSQL(dropfavremovaltrigger);
		db.delete("favorites", FavoriteColumn.CONTACTID.columnName + " = ?", new String[] { String.valueOf(contactId) });
		removeContactIfNoRecents(contactId);

		UIManager uiManager = UIManager.getInstance();
		Context ctx = uiManager.getContext();
		String removedText = StringCache.get(StringKey.FAVREMOVEDTEXT);
		Toast.makeText(ctx, removedText, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Deletes the contact only when recents_clg has zero rows for it. Favorites are not checked
	 * here, so callers remove the favorite row before calling.
	 */
	private void removeContactIfNoRecents(int contactId) {
		// get total number of records with contact id == contactId
		Cursor floatingContactCheckQuery = database.query("recents_clg", new String[] { RecentColumn.ID.columnName },
				RecentColumn.CONTACTID.columnName + " = " + contactId, null, null, null, null);

		// getCount runs the query, so the count is known before the cursor is closed.
		int count = floatingContactCheckQuery.getCount();
		floatingContactCheckQuery.close();
		if (count == 0) {
			deleteContact(contactId);
		}
	}

	/**
	 * Looks the external id up in favorites_extid. Only exactly one matching row counts as a
	 * favorite: zero rows, or two or more, return false.
	 */
	public final boolean isExternalIdFavorite(String externalId) {

		SQLiteDatabase db = this.database;

		String tableName = "favorites_extid";
		String[] targetFields = new String[] { FavoriteColumn.CONTACTID.columnName };
		String selection = ContactColumn.EXTERNALID.columnName + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(externalId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		boolean isFavorite = false;
		Cursor cursor = db.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		if (cursor != null) {
			int rowCount = AppManager.getCountSafe(cursor);
			if (rowCount == 1) {
				isFavorite = true;

			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return isFavorite;
	}

	/**
	 * True only when exactly one favorites row has this contact id. addFavorite does not prevent
	 * duplicates, and a contact added twice reads as not a favorite.
	 */
	public final boolean isFavorite(int contactId) {
		SQLiteDatabase db = this.database;

		String tableName = "favorites";
		String[] targetFields = new String[] { FavoriteColumn.CONTACTID.columnName };
		String selection = FavoriteColumn.CONTACTID.columnName + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(contactId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		boolean isFavorite = false;
		Cursor cursor = db.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		if (cursor != null) {
			int rowCount = AppManager.getCountSafe(cursor);
			if (rowCount == 1) {
				isFavorite = true;

			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return isFavorite;
	}

	/**
	 * Returns the id of the first contacts row with this external id, or -1 when none matches.
	 * With duplicate external ids, which row comes first is whatever order SQLite returns.
	 */
	public final int getContactIdByExternalId(String externalid) {

		int nativecontactid = -1;

		SQLiteDatabase database = this.database;
		String tableName = "contacts";
		String[] targetFields = new String[] { ContactColumn.ID.columnName };
		String selection = ContactColumn.EXTERNALID.columnName + " = ?";
		String[] selectionArgs = new String[] { externalid };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		String fieldName = ContactColumn.ID.columnName;
		int fieldIndex = cursor.getColumnIndex(fieldName);

		int rowCount = 0;
		if (cursor != null) {
			rowCount = AppManager.getCountSafe(cursor);
			if (rowCount > 0) {
				cursor.moveToFirst();
				nativecontactid = cursor.getInt(fieldIndex);
			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return nativecontactid;
	}

	/**
	 * True when exactly one images_large row has this id. Large images share their id with the
	 * small images row they belong to.
	 */
	public final boolean hasLargeImage(int picID) {

		boolean hasLargeImage = false;

		SQLiteDatabase database = this.database;

		String tableName = "images_large";
		String[] targetFields = new String[] { ImageLargeColumn.ID.columnName };
		String selection = ImageLargeColumn.ID.columnName + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(picID) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		if (cursor != null) {
			int rowCount = AppManager.getCountSafe(cursor);
			if (rowCount == 1) {
				hasLargeImage = true;
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return hasLargeImage;
	}

	/**
	 * Returns a 48x48-sampled device photo, or the shared default avatar when the contact has none
	 * or decoding fails.
	 */
	public final Bitmap getPhotoByLookup(String lookup) {
		Bitmap photo = null;
		photo = getPhotoOrDefault(lookup, true);
		return photo;
	}

	/**
	 * defaultIsNeeded false lets callers such as migrateCallLog tell a missing photo (null) apart
	 * from a real one.
	 */
	private Bitmap getPhotoOrDefault(String lookup, boolean defaultIsNeeded) {
		Bitmap bitmap = null;
		bitmap = loadContactPhoto(lookup, defaultIsNeeded, 48, 48);

		return bitmap;
	}

	/**
	 * Works in two provider queries. The lookup URI gives the contact's PHOTO_ID, then the Data
	 * row with that _ID gives the PHOTO blob, which is decoded with sampling toward imageWidth by
	 * imageHeight. Decode errors are swallowed. Null comes back only when no photo decoded and
	 * defaultIsNeeded is false.
	 */
	public final Bitmap loadContactPhoto(String lookup, boolean defaultIsNeeded, int imageWidth, int imageHeight) {

		Bitmap photo = null;

		// Lookup URIs are resolved by the provider, so a stored lookup key keeps finding its
		// contact after the key itself changes.
		Uri photoUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookup));
		String[] photoProjection = new String[] { ContactsContract.Contacts.PHOTO_ID };
		Cursor cur = resolver.query(photoUri, photoProjection, null, null, null);

		int photoID = -1;
		if (AppManager.getCountSafe(cur) == 1) {
			cur.moveToFirst();
			photoID = cur.getInt(0);
		}
		cur.close();

		byte[] photoBytes = null;
		// -1 here means the lookup did not return exactly one row, and then the Data table is not
		// queried.
		if (photoID != -1) {
			Uri photouri = ContactsContract.Data.CONTENT_URI;
			String[] projection2 = new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO };
			String selection2 = ContactsContract.Data._ID + " = ?";
			String[] selectionArgs2 = new String[] { String.valueOf(photoID) };
			Cursor c = resolver.query(photouri, projection2, selection2, selectionArgs2, null);

			if (AppManager.getCountSafe(c) == 1) {
				c.moveToFirst();
				photoBytes = c.getBlob(0);
			}
			c.close();
		}

		if (photoBytes != null) {
			try {
				photo = BitmapUtils.decodeBytesSampled(photoBytes, imageWidth, imageHeight);
			} catch (Exception e) {
			}
		}
		if (photo == null && defaultIsNeeded) {
			photo = defaultAvatar;
		}

		return photo;
	}

	/**
	 * Uses the same two-step lookup as loadContactPhoto but returns the raw blob undecoded, or
	 * null. saveContact stores these bytes through insertImage.
	 */
	public final byte[] getPhotoBytes(String lookup) {
		byte[] photoBytes = null;

		Uri photoUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookup));
		String[] photoProjection = new String[] { ContactsContract.Contacts.PHOTO_ID };
		Cursor cur = resolver.query(photoUri, photoProjection, null, null, null);

		int photoID = -1;
		if (AppManager.getCountSafe(cur) == 1) {
			cur.moveToFirst();
			photoID = cur.getInt(0);
		}
		cur.close();
		if (photoID != -1) {
			Uri photouri = ContactsContract.Data.CONTENT_URI;
			String[] projection2 = new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO };
			String selection2 = ContactsContract.Data._ID + " = ?";
			String[] selectionArgs2 = new String[] { String.valueOf(photoID) };
			Cursor c = resolver.query(photouri, projection2, selection2, selectionArgs2, null);

			if (AppManager.getCountSafe(c) == 1) {
				c.moveToFirst();
				photoBytes = c.getBlob(0);
			}
			c.close();
		}

		return photoBytes;
	}

	/**
	 * Decodes the full-size copy, sampled toward 265x220. Returns null with no default avatar when
	 * the row is missing or decoding throws.
	 */
	public final Bitmap getLargeImage(int imageID) {

		Bitmap bitmap = null;

		SQLiteDatabase database = this.database;

		String tableName = "images_large";
		String[] targetFields = new String[] { ImageLargeColumn.DATA.columnName };
		String selection = ImageLargeColumn.ID.columnName + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(imageID) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		if (cursor != null) {
			int rowCount = AppManager.getCountSafe(cursor);
			if (rowCount == 1) {
				cursor.moveToFirst();

				byte[] bytes;

				bytes = cursor.getBlob(0);

				try {
					bitmap = BitmapUtils.decodeBytesSampled(bytes, 265, 220);
				} catch (Exception e) {
				}

			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return bitmap;
	}

	/**
	 * Reads the pic column of one contact, or -1 when the id does not match exactly one row.
	 */
	public final int getPictureIdForContact(int contactId) {
		int resultId = -1;

		SQLiteDatabase db = this.database;
		String tableName = "contacts";
		String[] targetFields = new String[] { ContactColumn.PICID.columnName };
		String selection = ContactColumn.ID.columnName + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(contactId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cur = db.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		if (cur != null) {
			int rowCount = AppManager.getCountSafe(cur);
			if (rowCount == 1) {
				cur.moveToFirst();
				resultId = cur.getInt(0);
			}
		}

		if (!cur.isClosed()) {
			cur.close();
		}

		return resultId;
	}

	/**
	 * Unlike getContactIdByExternalId, this returns -1 when several rows share the external id,
	 * because it needs exactly one row.
	 */
	public final int getPictureIdByExternalId(String externalId) {

		int resultId = -1;

		SQLiteDatabase db = this.database;

		String tableName = "contacts";
		String[] targetFields = new String[] { ContactColumn.PICID.columnName };
		String selection = ContactColumn.EXTERNALID.columnName + " = ?";
		String[] selectionArgs = new String[] { externalId };
		String groupBy = null;
		String having = null;
		String orderBy = null;
		Cursor cur = db.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		if (cur != null) {
			int rowCount = AppManager.getCountSafe(cur);
			if (rowCount == 1) {
				cur.moveToFirst();
				resultId = cur.getInt(0);
			}
		}

		if (!cur.isClosed()) {
			cur.close();
		}

		return resultId;
	}

	/**
	 * Removes only the contacts row. Its image rows stay until deleteUnneededImages runs, and
	 * favorites and recents referring to the id are not touched here.
	 */
	private void deleteContact(int contactid) {

		SQLiteDatabase db = this.database;

		String tableName = "contacts";

		String selection = ContactColumn.ID.columnName + " = " + contactid;
		String[] selectionArgs = null;

		int rowsDeleted = db.delete(tableName, selection, selectionArgs);
		DebugLog.logDebug(this, "deleted " + rowsDeleted + " rows from contacts");
	}

	/**
	 * Writes every DTO field to a new contacts row and returns the new row id, or -1 when SQLite
	 * rejects the insert. Null strings go through putNullable. No check for an existing external
	 * id is made here; saveContact does that.
	 */
	private int insertContact(int picID, DTOContact contact) {

		String name = contact.getName();
		String namespace = contact.getcNamespace();
		String contactName = contact.getFullName();
		String phone = contact.getTel();
		String displayPhone = contact.getDisplayNumber();
		String address = contact.getAdress();
		String skype = contact.getSkypeID();
		String winliveIdentity = contact.getWinLiveName();
		String twitterID = contact.getTwitterName();
		String facebookID = contact.getFacebookName();
		String emailID = contact.getEmail();
		String googlePlusID = contact.getGooglePlusName();
		String linkedinID = contact.getLinkedinName();
		String icqID = contact.getICQName();
		String website = contact.getUrl();
		String externalID = contact.getExternalId();
		String rIDHash = contact.getROID();
		String socialSource = contact.getSource();
		String searchTags = contact.getSearchTags();
		int type = contact.getType();
		boolean isDefaultImage = contact.isDefaultImage();

		int defPic = 0;
		if (isDefaultImage) {
			defPic = 1;
		}

		ContentValues values = new ContentValues();

		DatabaseHelper.putNullable(values, ContactColumn.NAME.columnName, name);
		DatabaseHelper.putNullable(values, ContactColumn.CNAMESPACE.columnName, namespace);
		DatabaseHelper.putNullable(values, ContactColumn.ADDRESS.columnName, address);
		DatabaseHelper.putNullable(values, ContactColumn.PHONE.columnName, phone);
		DatabaseHelper.putNullable(values, ContactColumn.DISPLAYPHONE.columnName, displayPhone);
		DatabaseHelper.putNullable(values, ContactColumn.DISPLAYNAME.columnName, contactName);
		DatabaseHelper.putNullable(values, ContactColumn.FACEBOOK.columnName, facebookID);
		DatabaseHelper.putNullable(values, ContactColumn.GOOGLEPLUS.columnName, googlePlusID);
		DatabaseHelper.putNullable(values, ContactColumn.TWITTER.columnName, twitterID);
		DatabaseHelper.putNullable(values, ContactColumn.LINKEDIN.columnName, linkedinID);
		DatabaseHelper.putNullable(values, ContactColumn.SKYPE.columnName, skype);
		DatabaseHelper.putNullable(values, ContactColumn.EMAIL.columnName, emailID);
		DatabaseHelper.putNullable(values, ContactColumn.ICQ.columnName, icqID);
		DatabaseHelper.putNullable(values, ContactColumn.WINDOWSLIVE.columnName, winliveIdentity);
		DatabaseHelper.putNullable(values, ContactColumn.EXTERNALID.columnName, externalID);
		DatabaseHelper.putNullable(values, ContactColumn.WEBSITE.columnName, website);
		DatabaseHelper.putNullable(values, ContactColumn.SOURCE.columnName, socialSource);
		DatabaseHelper.putNullable(values, ContactColumn.ROID.columnName, rIDHash);
		DatabaseHelper.putNullable(values, ContactColumn.SEARCHTAGS.columnName, searchTags);
		values.put(ContactColumn.TYPE.columnName, type);
		values.put(ContactColumn.PICID.columnName, picID);
		values.put(ContactColumn.DEFAULTPIC.columnName, defPic);

		int id = (int) database.insert("contacts", null, values);

		// Extended data is written only for RESOLVER and AUTOCOMPLETE contacts, and only when the
		// row exists. saveContact's update path writes it for every type.
		if ((type == ContactSource.RESOLVER.code || type == ContactSource.AUTOCOMPLETE.code) && id != -1) {
			insertExtendedData(contact, id);
		}

		return id;

	}

	/**
	 * Flattens the contact's extended data into contacts_extended rows. Each key of each
	 * ExtendedDataEnum map gives one row: contact id, supertype from rawType, subtype from the key
	 * index, data1 as url and data2 as thumbnail. Empty maps are skipped.
	 */
	private void insertExtendedData(DTOContact contact, int id) {

		ArrayList<ContentValues> dataSet = new ArrayList<ContentValues>();

		for (ExtendedDataEnum type : ExtendedDataEnum.values()) {

			ImageDataMap extendedData = contact.getExtednedData(type);
			if (extendedData.isEmpty()) {
				continue;
			}

			for (CodedKey key : extendedData.getKeys()) {
				ContentValues values = new ContentValues();

				ImageData imageData = extendedData.getImageData(key);
				String url = imageData.getUrl();
				String thumbnail = imageData.getThumbnail();

				values.put(ContactsExtendedColumn.CONTACTID.columnName, id);
				values.put(ContactsExtendedColumn.SUBTYPEID.columnName, key.getIndex());
				values.put(ContactsExtendedColumn.SUPERTYPEID.columnName, type.rawType);

				values.put(ContactsExtendedColumn.DATA1.columnName, url);
				values.put(ContactsExtendedColumn.DATA2.columnName, thumbnail);

				dataSet.add(values);
			}
		}

		// All rows go in one transaction, so a failure leaves none of them, and the failure is
		// logged. If this runs inside a caller's transaction, SQLite nesting ties it to that outer
		// one.
		if (dataSet.size() > 0) {
			database.beginTransaction();
			try {
				for (ContentValues contentValues : dataSet) {
					database.insert("contacts_extended", null, contentValues);
				}
				database.setTransactionSuccessful();
			} catch (Exception e) {
				DebugLog.logErrorWithTrace(this, "Failed to insert extended data !!!", e);
			} finally {
				database.endTransaction();
			}
		}

	}

	/**
	 * Rebuilds extended data from contacts_extended into the maps the DTO already holds.
	 * contact.getContactId() must be set first, as getContactById does.
	 */
	public final void loadExtendedData(DTOContact contact) {
		String[] columns = new String[] { ContactsExtendedColumn.SUPERTYPEID.columnName, ContactsExtendedColumn.SUBTYPEID.columnName,
				ContactsExtendedColumn.DATA1.columnName, ContactsExtendedColumn.DATA2.columnName };

		String whereClause = ContactsExtendedColumn.CONTACTID.columnName + " = ?";
		String[] args = new String[] { String.valueOf(contact.getContactId()) };

		Cursor cursor = database.query("contacts_extended", columns, whereClause, args, null, null, null);

		int superTypeIdIndex = cursor.getColumnIndex(ContactsExtendedColumn.SUPERTYPEID.columnName);
		int subTypeIdIndex = cursor.getColumnIndex(ContactsExtendedColumn.SUBTYPEID.columnName);
		int data1Index = cursor.getColumnIndex(ContactsExtendedColumn.DATA1.columnName);
		int data2Index = cursor.getColumnIndex(ContactsExtendedColumn.DATA2.columnName);

		while (cursor.moveToNext()) {

			int supertype = cursor.getInt(superTypeIdIndex);
			int subtype = cursor.getInt(subTypeIdIndex);
			String url = cursor.getString(data1Index);
			String thumb = cursor.getString(data2Index);

			// Supertype picks the ExtendedDataEnum and its map. Subtype must equal the index of
			// one of that enum's CodedKeys.
			ExtendedDataEnum extendedDataEnum = ExtendedDataEnum.fromRawType(supertype);
			ImageDataMap extednedData = contact.getExtednedData(extendedDataEnum);

			ImageData beanForType = extendedDataEnum.getBeanForType();

			beanForType.setUrl(url);
			beanForType.setThumbnail(thumb);

			CodedKey[] dataEnum = extendedDataEnum.getDataEnum();
			CodedKey codedKey = null;

			// A subtype that matches no key drops the row silently. Example: supertype S with keys
			// indexed 0 and 1, and a stored subtype of 5, adds nothing.
			for (CodedKey key : dataEnum) {
				if (key.getIndex() == subtype) {
					codedKey = key;
					break;
				}
			}

			if (codedKey != null) {
				extednedData.putImageData(codedKey, beanForType);
			}
		}
		cursor.close();
	}

	/**
	 * PNG-encodes the bitmap and saves it under picId via savePhotoBytes. A null PNG result writes
	 * nothing.
	 */
	public final void savePhoto(Bitmap bitmap, int picId) {

		byte[] bytes = AppManager.bitmapToPng(bitmap);

		if (bytes != null) {
			savePhotoBytes(bytes, picId);
		}

	}

	/**
	 * Stores a photo under image id index. An existing images row is overwritten in place.
	 * Otherwise a new image is inserted and the contact that pointed at index is repointed to the
	 * new id. An image over 96 pixels on both sides also keeps its full bytes in images_large
	 * under the final id.
	 */
	public final void savePhotoBytes(byte[] bytes, int index) {

		SQLiteDatabase db = this.database;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int originalwidth = options.outWidth;
		int originalheight = options.outHeight;

		byte[] smallerImageBytes = null;
		byte[] biggerimageBytes = null;
		boolean resized = false;

		// Example: a 200x150 photo is above 96 on both sides, so a resized PNG goes to images with
		// width and height recorded as 96, and the original goes to images_large as 200x150. A
		// 120x80 photo is stored once, unresized, at 120x80.
		if ((originalwidth > 96) && (originalheight > 96)) {
			smallerImageBytes = BitmapUtils.resizeToPng(bytes);
			biggerimageBytes = bytes;
			resized = true;
		} else {
			smallerImageBytes = bytes;
		}

		int imageID = -1;

		if (smallerImageBytes != null) {
			if (smallerImageBytes.length > 0) {

				ContentValues values = new ContentValues();
				values.put(ImageColumn.DATA.columnName, smallerImageBytes);
				values.put(ImageColumn.WIDTH.columnName, resized ? 96 : originalwidth);
				values.put(ImageColumn.HEIGHT.columnName, resized ? 96 : originalheight);
				// An update count of 0 means no images row has this id, so the photo is inserted
				// instead under a new id.
				int rowsaffected = db.update("images", values, ImageColumn.ID.columnName + " = ?",
						new String[] { String.valueOf(index) });

				if (rowsaffected == 0) {
					// Insert it into the database.
					imageID = insertImage(smallerImageBytes);

					int oldcontactid = -1;
					SQLiteDatabase readDb = this.database;
					String tableName = "contacts";
					String[] targetFields = new String[] { ContactColumn.ID.columnName };
					String selection = ContactColumn.PICID.columnName + " = ?";
					String[] selectionArgs = new String[] { String.valueOf(index) };
					String groupBy = null;
					String having = null;
					String orderBy = null;
					// Finds the contact whose pic is the old index. Only exactly one match is
					// used. With none or several, oldcontactid stays -1 and the update below
					// matches no contact.
					Cursor cur = readDb.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

					cur.moveToFirst();
					if (cur != null) {
						int rowCount = AppManager.getCountSafe(cur);
						if (rowCount == 1) {
							cur.moveToFirst();
							oldcontactid = cur.getInt(0);
						}
					}

					if (!cur.isClosed()) {
						cur.close();
					}

					// Without this repointing, the contact would keep the old id, which has no
					// images row, and the new image would be left unreferenced.
					updatePictureId(oldcontactid, imageID);
				} else {
					imageID = index;
				}

				if (biggerimageBytes != null) {
					if (biggerimageBytes.length > 0) {
						SQLiteDatabase db1 = this.database;

						if ((biggerimageBytes != null) && (biggerimageBytes.length > 0)) {

							ContentValues values1 = new ContentValues();
							values1.put(ImageLargeColumn.DATA.columnName, biggerimageBytes);
							values1.put(ImageLargeColumn.WIDTH.columnName, originalwidth);
							values1.put(ImageLargeColumn.HEIGHT.columnName, originalheight);

							// Large copies are updated in place when present and inserted
							// otherwise, under the same id as the small copy.
							int rowsaffected1 = db1.update("images_large", values1, ImageLargeColumn.ID.columnName + "= ?",
									new String[] { String.valueOf(imageID) });

							if (rowsaffected1 == 0) {
								insertLargeImage(biggerimageBytes, originalwidth, originalheight, imageID);
							}

						}
					}
				}

			}
		}

	}

	/**
	 * Sets the pic column by contact id without touching pictureIdByContactId, so
	 * getCachedPictureId can still return an older value.
	 */
	public final void updatePictureId(int contactId, int pictureId) {

		SQLiteDatabase db = this.database;
		ContentValues valuesc = new ContentValues();
		valuesc.put(ContactColumn.PICID.columnName, pictureId);
		db.update("contacts", valuesc, ContactColumn.ID.columnName + " = " + contactId, null);

	}

	/**
	 * Updates the pic column and caches the pair. The cache entry is written even when no contacts
	 * row matched, and the return value reports only whether a row was changed.
	 */
	public final boolean setPictureId(int contactId, int pictureId) {
		SQLiteDatabase db = this.database;
		ContentValues valuesc = new ContentValues();
		valuesc.put(ContactColumn.PICID.columnName, pictureId);
		int rowsaffected = db.update("contacts", valuesc, ContactColumn.ID.columnName + " = ?", new String[] { String.valueOf(contactId) });
		boolean set = false;
		synchronized (pictureIdByContactId) {
			pictureIdByContactId.put(contactId, pictureId);
			set = rowsaffected > 0;

		}
		return set;
	}

	/**
	 * Returns -1 for a contact id never passed to setPictureId in this process, since the cache
	 * starts empty and is not filled from the database.
	 */
	public final int getCachedPictureId(int contactId) {
		int picId = 0;
		synchronized (pictureIdByContactId) {
			Integer pictureId = pictureIdByContactId.get(contactId);
			if (pictureId == null) {
				picId = -1;
			} else {
				picId = pictureId;
			}
		}
		return picId;
	}

	/**
	 * PNG-encodes the bitmap and inserts it through insertImage. Returns -1 when encoding gives
	 * null or the insert fails.
	 */
	public final int insertBitmapImage(Bitmap bitmap) {
		int imageID = -1;
		byte[] bytes = AppManager.bitmapToPng(bitmap);
		if (bytes != null) {
			imageID = insertImage(bytes);
		}
		return imageID;
	}

	/**
	 * Inserts a new image using the same 96-pixel rule as savePhotoBytes and returns the new
	 * images id, or -1. The large copy, when there is one, takes that same id so getLargeImage and
	 * hasLargeImage can find it.
	 */
	public final int insertImage(byte[] bytes) {
		int imageID = -1;
		SQLiteDatabase db = this.database;

		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
		int originalwidth = options.outWidth;
		int originalheight = options.outHeight;

		byte[] smallerImageBytes = null;
		byte[] biggerimageBytes = null;
		boolean resized = false;

		if ((originalwidth > 96) && (originalheight > 96)) {
			smallerImageBytes = BitmapUtils.resizeToPng(bytes);
			biggerimageBytes = bytes;
			resized = true;
		} else {
			smallerImageBytes = bytes;
		}

		if (smallerImageBytes != null) {
			if (smallerImageBytes.length > 0) {

				ContentValues values = new ContentValues();
				values.put(ImageColumn.DATA.columnName, smallerImageBytes);
				values.put(ImageColumn.WIDTH.columnName, resized ? 96 : originalwidth);
				values.put(ImageColumn.HEIGHT.columnName, resized ? 96 : originalheight);

				// Insert it into the database.
				imageID = (int) db.insert("images", null, values);

				// The large copy is written only after the small insert succeeds, because its id
				// comes from that insert.
				if (imageID != -1) {
					if (biggerimageBytes != null) {
						if (biggerimageBytes.length > 0) {
							insertLargeImage(biggerimageBytes, originalwidth, originalheight, imageID);
						}
					}
				}
			}
		}

		return imageID;
	}

	/**
	 * Writes the id explicitly so the large row shares the small row's id.
	 */
	private void insertLargeImage(byte[] largeImageBytes, int originalwidth, int originalheight, int imageID) {

		SQLiteDatabase db1 = this.database;

		if (largeImageBytes != null) {
			if (largeImageBytes.length > 0) {

				ContentValues values1 = new ContentValues();
				values1.put(ImageLargeColumn.ID.columnName, imageID);
				values1.put(ImageLargeColumn.DATA.columnName, largeImageBytes);
				values1.put(ImageLargeColumn.WIDTH.columnName, originalwidth);
				values1.put(ImageLargeColumn.HEIGHT.columnName, originalheight);
				db1.insert("images_large", null, values1);
			}
		}
	}

	/**
	 * Maps a section to its list type. A section not listed, including a null-free default case,
	 * returns null, so callers must handle a null list.
	 */
	public static BaseCursorList createContactsSource(ContactSection contactSection) {
		BaseCursorList adapter = null;
		switch (contactSection) {
		case RECENTS:
			adapter = new RecentsList();
			break;
		case RECENTSINVITE:
			adapter = new SelfManagedCursorList();
			break;
		case FAVORITES:
			adapter = new FavoritesList();
			break;
		case FAVORITESINVITE:
			adapter = new InviteFavoritesList();
			break;
		case SUGGESTIONS:
			adapter = new SuggestionsList();
			break;
		case SELFMANAGED:
			adapter = new SelfManagedList();
			break;
		default:
			break;
		}

		return adapter;
	}

	/**
	 * Returns the recents list as a cursor. For call types other than 3 (missed), each contact
	 * gets one row holding its newest timestamp. Each missed call stays a row of its own. Only
	 * rows with show = 1 joined to an existing contact appear, newest first. Example: calls of
	 * type 2 at time 10, type 1 at 20 and type 3 at 15 yield a row at 20 and a row at 15.
	 */
	public final Cursor getRecentsCursor() {
		SQLiteDatabase db = this.database;

		// For the bare columns next to max(timestamp), SQLite takes them from the row that holds
		// the maximum, so id and type belong to the newest non-missed call.
		String sqlQuery = "SELECT " + ContactColumn.NAME.qualify("contacts") + ", " + ContactColumn.EXTERNALID.qualify("contacts")
				+ ", " + ContactColumn.TYPE.qualify("contacts") + ", " + ContactColumn.PICID.qualify("contacts") + ", "
				+ ContactColumn.DISPLAYNAME.qualify("contacts") + ", " + RecentColumn.CONTACTID.qualify("recents") + ", "
				+ RecentColumn.TIMESTAMP.qualify("recents") + ", " + RecentColumn.TYPE.qualify("recents") + ", "
				+ ContactColumn.CNAMESPACE.qualify("contacts") + ", " + ContactColumn.PHONE.qualify("contacts") + ", "
				+ ContactColumn.DISPLAYPHONE.qualify("contacts") + ", " + RecentColumn.ID.qualify("recents") + " FROM contacts, "
				+ "(select id,contactid,type,max(timestamp) as timestamp,show from recents_clg"
				+ " where type != 3 group by contactid union select id,contactid,type,timestamp,show from recents_clg"
				+ " where type == 3) as recents" + " WHERE " + RecentColumn.CONTACTID.qualify("recents") + " = "
				+ ContactColumn.ID.qualify("contacts") + " AND " + RecentColumn.SHOW.qualify("recents") + " = 1"
				+ " ORDER BY " + RecentColumn.TIMESTAMP.columnName + " DESC";

		DebugLog.logDebug(this, sqlQuery);

		String sqlArgs[] = null;
		Cursor cursor = db.rawQuery(sqlQuery, sqlArgs);

		return cursor;
	}

	/**
	 * Fills numberTv for the contact's external id. A cached lookup result is shown and passed to
	 * the callback at once, on the calling thread. Otherwise a PhoneLookupTask is posted to
	 * UtilThread. Contacts with an empty external id, or a null holder or view, are skipped with
	 * no callback.
	 */
	public final void bindContactView(DTOContact contact, Object holder, InviteCallback callback, TextView numberTv) {

		String exid = contact.getExternalId();
		if ((holder != null) && (numberTv != null)) {
			if (!TextUtils.isEmpty(exid)) {
				PhoneLookupTask task = new PhoneLookupTask(this, exid, numberTv, callback, contact, holder);

				String cachedLookup = (String) lookupCache.get(exid);
				if (!TextUtils.isEmpty(cachedLookup)) {
					numberTv.setText(cachedLookup);
					callback.onContactAction(cachedLookup, contact, holder);
				} else {
					// The tag records which external id this view was last bound to before the
					// lookup is posted.
					numberTv.setTag(exid);
					AppManager.getWorker();
					UtilThread.post(task);
				}

			}
		}
	}

	/**
	 * Returns visible device contacts whose name matches filter, leaving out the given lookup
	 * keys. Returns null for a null or empty filter, so callers must check before use.
	 */
	public final Cursor filterContacts(String filter, String[] excluded) {

		Cursor c = null;

		if (!AppManager.isNullOrEmpty(filter)) {
			String[] projection = new String[] { ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts.DISPLAY_NAME,
					ContactsContract.Contacts.HAS_PHONE_NUMBER, ContactsContract.Contacts._ID };
			Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_FILTER_URI, Uri.encode(filter));
			String selection = "";
			String[] selectionArgs = null;
			if (excluded != null) {
				if (excluded.length > 0) {
					// Builds one placeholder per excluded key. Example: {"k1", "k2"} gives " AND
					// lookup NOT IN (?, ?)" with arguments k1 and k2.
					selection += " AND lookup NOT IN (";
					selectionArgs = new String[excluded.length];

					int i = 0;
					for (String exckv : excluded) {
						if (i > 0) {
							selection += ", ";
						}
						selection += "?";
						selectionArgs[i] = String.valueOf(exckv);
						i++;
					}

					selection += ")";
				}
			}
			DebugLog.logDebug(this, "MCONTACTS: FILTER: " + selection);

			// The visibility test goes in front, so the clause built above is appended after it
			// and starts with its own AND.
			selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1'" + selection;
			c = resolver.query(uri, projection, selection, selectionArgs, null);
		}

		return c;
	}

	/**
	 * Device contacts that are in a visible group and have a phone number, sorted by display name
	 * without regard to case. A null projection becomes the lookup key alone.
	 */
	public final Cursor getVisibleContacts(String[] projection) {

		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		if (projection == null) {
			projection = new String[] { ContactsContract.Contacts.LOOKUP_KEY };
		}
		String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = 1" + " AND " + ContactsContract.Contacts.HAS_PHONE_NUMBER + " = 1";
		String[] selectionArgs = null;
		String sortOrder = ContactsContract.Contacts.DISPLAY_NAME + "  COLLATE NOCASE";

		return resolver.query(uri, projection, selection, selectionArgs, sortOrder);
	}

	/**
	 * Searches the local contacts table. An empty filter lists every non-autocomplete contact.
	 * Otherwise autocomplete and social-assoc rows are excluded, and a row matches when any of six
	 * text columns contains the filter or its extid is queued in externalIds. Favorites come first
	 * in favorites row-id order, then the rest by newest recent call.
	 */
	public final Cursor searchContacts(String filter) {

		String sqlQuery = "";
		String[] sqlArgs = null;

		String packedExids = "";
		// Reads the field once, so a concurrent swap by insertAutocompleteContacts or
		// deleteAutocompleteContacts cannot change the list between building placeholders and
		// binding arguments.
		Queue<String> currentExternalIds = externalIds;
		List<String> exidArgs = new ArrayList<String>();
		if (currentExternalIds != null) {
			int i = 0;
			for (String externalId : currentExternalIds) {
				if (i > 0) {
					packedExids += ", ";
				}

				packedExids += "?";
				exidArgs.add(externalId);
				i++;
			}

			DebugLog.logDebug(getClass().getName(), "EXTID: " + exidArgs);
		}

		if (AppManager.isNullOrEmpty(filter)) {
			// A contact that is not a favorite gets favid 32768, which sorts it after every
			// favorite whose favorites id is lower. A contact with no recents has a NULL timestamp
			// and sorts last within its favid group.
			sqlQuery = "select contacts.id 'contactid', contacts.type 'ctype', extid, timestamp, name, displayname, phone, displayphone, cnamespace, contacts.pic 'picid',case when favorites.id is null then 32768 else favorites.id end as 'favid', email, website FROM contacts LEFT OUTER JOIN (select recents_clg.contactid,max(timestamp) as timestamp from recents_clg group by contactid ) as recents_clg ON recents_clg.contactid=contacts.id LEFT OUTER JOIN favorites ON favorites.contactid=contacts.id WHERE contacts.type NOT IN (" + ContactSource.AUTOCOMPLETE.code
					+ ") ORDER BY FAVID asc, timestamp desc";
		} else {
			sqlQuery = "select contacts.id 'contactid', contacts.type 'ctype', extid, timestamp, name, displayname, phone, displayphone, cnamespace, contacts.pic 'picid',case when favorites.id is null then 32768 else favorites.id end as 'favid', email, website FROM contacts LEFT OUTER JOIN (select recents_clg.contactid,max(timestamp) as timestamp from recents_clg group by contactid ) as recents_clg ON recents_clg.contactid=contacts.id LEFT OUTER JOIN favorites ON favorites.contactid=contacts.id WHERE contacts.type NOT IN ("
					+ ContactSource.AUTOCOMPLETE.code + "," + ContactSource.SOCIALASSOC.code + ") AND (contacts.name LIKE ? OR contacts.displayname LIKE ? OR contacts.displayphone LIKE ? OR contacts.phone LIKE ? OR contacts.email LIKE ? OR contacts.searchtags LIKE ?" + ((currentExternalIds == null) ? "" : (" OR extid IN (" + packedExids + ")")) + ") ORDER BY FAVID asc, timestamp desc";
			// The doubled percent signs act like single ones in LIKE. Example: filter "ann" gives
			// "%%ann%%", which matches any value containing "ann", case-insensitively for ASCII
			// under SQLite defaults.
			String likeexp = "%" + "%" + filter + "%" + "%";
			List<String> args = new ArrayList<String>();
			// Six copies fill the six LIKE placeholders in order. The queued external ids follow
			// for the IN list.
			for (int i = 0; i < 6; i++) {
				args.add(likeexp);
			}
			if (currentExternalIds != null) {
				args.addAll(exidArgs);
			}
			sqlArgs = args.toArray(new String[args.size()]);
		}

		SQLiteDatabase db = this.database;
		DebugLog.logDebug(getClass().getName(), sqlQuery);
		Cursor cursor = db.rawQuery(sqlQuery, sqlArgs);
		return cursor;
	}

	/**
	 * Returns the listed columns of every AUTOCOMPLETE contact, or null.
	 */
	public final Cursor getAutocompleteContacts() {
		SQLiteDatabase db = this.database;
		String selection = ContactColumn.TYPE + " == ?";
		String[] selectionArgs = new String[] {};
		DatabaseHelper.getInstance();
		String columnIds = DatabaseHelper.joinWithComma(ContactColumn.ID.columnName, ContactColumn.TYPE.columnName, ContactColumn.EXTERNALID.columnName,
				ContactColumn.NAME.columnName, ContactColumn.DISPLAYNAME.columnName, ContactColumn.DISPLAYPHONE.columnName, ContactColumn.CNAMESPACE.columnName,
				ContactColumn.PICID.columnName, ContactColumn.EMAIL.columnName, ContactColumn.WEBSITE.columnName);

		String sqlQuery = "SELECT " + columnIds + " from contacts" + (selection == null ? "" : " where " + selection);

		Cursor cursor = null;
		if (!AppManager.isNullOrEmpty(selection)) {
			selectionArgs = new String[] { String.valueOf(ContactSource.AUTOCOMPLETE.code) };
		}

		// query only while no transaction is running
		while (!db.inTransaction() && cursor == null) {
			// When inTransaction reports an open transaction, the loop body never runs and null is
			// returned, so callers must handle a null cursor.
			cursor = db.rawQuery(sqlQuery, selectionArgs);
		}

		return cursor;
	}

	/**
	 * An unknown external id gives -1 here, and getContactById then returns null.
	 */
	public final DTOContact getContactByExternalId(String externalId) {
		int contactId = getContactIdByExternalId(externalId);
		return getContactById(contactId);
	}

	/**
	 * Builds a full DTOContact from the detailColumns of one contacts row and then adds its
	 * extended data. Returns null unless exactly one row has this id.
	 */
	public final DTOContact getContactById(int contactId) {

		DTOContact contact = null;

		SQLiteDatabase database = this.database;

		String tableName = "contacts";
		String[] targetFields = detailColumns;
		String selection = ContactColumn.ID.columnName + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(contactId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = database.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		cursor.moveToFirst();

		if (cursor != null) {
			int cnt1 = AppManager.getCountSafe(cursor);
			// With only one row the loop runs once. It stays in the shape of a row scan.
			if (cnt1 == 1) {

				cursor.moveToFirst();

				String fieldName = ContactColumn.ADDRESS.columnName;
				int colIndexAddress = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.CNAMESPACE.columnName;
				int colIndexCnamespace = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.DISPLAYNAME.columnName;
				int colIndexDisplayname = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.DISPLAYPHONE.columnName;
				int colIndexDisplayPhone = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.EMAIL.columnName;
				int colIndexMail = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.EXTERNALID.columnName;
				int colIndexExternalId = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.FACEBOOK.columnName;
				int colIndexFacebook = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.GOOGLEPLUS.columnName;
				int colIndexGooglePlus = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.ICQ.columnName;
				int colIndexICQ = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.LINKEDIN.columnName;
				int colIndexLinkedIn = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.TWITTER.columnName;
				int colIndexTwitter = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.WEBSITE.columnName;
				int colIndexWebsite = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.NAME.columnName;
				int colIndexName = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.PHONE.columnName;
				int colIndexPhone = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.SKYPE.columnName;
				int colIndexSkype = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.WINDOWSLIVE.columnName;
				int colIndexWinlive = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.PICID.columnName;
				int colIndexPicId = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.TYPE.columnName;
				int colIndexContactType = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.DEFAULTPIC.columnName;
				int colIndexDefPic = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.ROID.columnName;
				int colIndexRID = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.SOURCE.columnName;
				int colIndexSocialSource = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.SEARCHTAGS.columnName;
				int colIndexSearchTags = cursor.getColumnIndex(fieldName);

				while (!cursor.isAfterLast()) {

					String address = cursor.getString(colIndexAddress);
					String cnamespace = cursor.getString(colIndexCnamespace);
					String displayname = cursor.getString(colIndexDisplayname);
					String displayPhone = cursor.getString(colIndexDisplayPhone);
					String externalid = cursor.getString(colIndexExternalId);
					String emailID = cursor.getString(colIndexMail);
					String facebookName = cursor.getString(colIndexFacebook);
					String googlePlusName = cursor.getString(colIndexGooglePlus);
					String icqName = cursor.getString(colIndexICQ);
					String linkedinName = cursor.getString(colIndexLinkedIn);
					String website = cursor.getString(colIndexWebsite);
					String name = cursor.getString(colIndexName);
					String phone = cursor.getString(colIndexPhone);
					String skypeName = cursor.getString(colIndexSkype);
					String twitterName = cursor.getString(colIndexTwitter);
					String winliveName = cursor.getString(colIndexWinlive);
					int contacttype = cursor.getInt(colIndexContactType);
					int picid = cursor.getInt(colIndexPicId);
					int defaultpic = cursor.getInt(colIndexDefPic);
					String rID = cursor.getString(colIndexRID);
					String source = cursor.getString(colIndexSocialSource);
					String searchTags = cursor.getString(colIndexSearchTags);

					contact = new DTOContact();
					contact.setAddress(address);
					contact.setcNamespace(cnamespace);
					contact.setFullName(displayname);
					contact.setDisplayNumber(displayPhone);
					contact.setFacebookName(facebookName);
					contact.setGooglePlusName(googlePlusName);
					contact.setICQName(icqName);
					contact.setLinkedinName(linkedinName);
					contact.setUrl(website);
					contact.setName(name);
					contact.setTel(phone);
					contact.setSkypeName(skypeName);
					contact.setWinLiveName(winliveName);
					contact.setPictureId(picid);
					contact.setTwitterName(twitterName);
					contact.setEmail(emailID);
					contact.setType(contacttype);
					contact.setExternalId(externalid);
					contact.setDefaultImage((defaultpic == 1));
					contact.setROID(rID);
					contact.setSource(source);
					contact.setContactId(contactId);
					contact.setSearchTags(searchTags);

					cursor.moveToNext();
				}

				// Runs after setContactId, because loadExtendedData selects by the DTO's contact
				// id.
				loadExtendedData(contact);

			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		return contact;

	}

	/**
	 * Decodes the small image, falling back to the default avatar.
	 */
	public final Bitmap getImage(int picId) {
		return getImageById(picId, true);
	}

	/**
	 * Decodes the images blob at full size, with no sampling. A missing row, an empty blob or a
	 * failed decode gives the default avatar when defaultIsNeeded is true, and null otherwise.
	 */
	public final Bitmap getImageById(int imageID, boolean defaultIsNeeded) {

		Bitmap bitmap = null;

		SQLiteDatabase db = this.database;

		String tableName = "images";
		String[] targetFields = new String[] { ImageColumn.DATA.columnName };
		String selection = ImageColumn.ID.columnName + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(imageID) };

		Cursor cursor = db.query(tableName, targetFields, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();

		byte[] bytes = null;
		if (cursor != null) {
			int cnt1 = AppManager.getCountSafe(cursor);
			if (cnt1 == 1) {

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					String fieldName = ImageColumn.DATA.columnName;
					int dataIndex = cursor.getColumnIndex(fieldName);
					bytes = cursor.getBlob(dataIndex);

					if ((bytes != null) && (bytes.length > 0)) {
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					}

					cursor.moveToNext();
				}
			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		if ((bitmap == null) && defaultIsNeeded) {
			bitmap = defaultAvatar;
		}

		return bitmap;

	}

	/**
	 * The argument is a contact id. Its pic value is looked up first, then that image is decoded,
	 * and the default avatar always replaces a missing result.
	 */
	public final Bitmap getImageByPictureId(int contactId) {
		Bitmap bitmap = null;

		SQLiteDatabase db = this.database;

		int imageID = getPictureIdForContact(contactId);

		String tableName = "images";
		String[] targetFields = new String[] { ImageColumn.DATA.columnName };
		String selection = ImageColumn.ID.columnName + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(imageID) };

		Cursor cursor = db.query(tableName, targetFields, selection, selectionArgs, null, null, null);

		cursor.moveToFirst();

		byte[] bytes = null;
		if (cursor != null) {
			int cnt1 = AppManager.getCountSafe(cursor);
			if (cnt1 == 1) {

				cursor.moveToFirst();
				while (!cursor.isAfterLast()) {

					String fieldName = ImageColumn.DATA.columnName;
					int dataIndex = cursor.getColumnIndex(fieldName);
					bytes = cursor.getBlob(dataIndex);

					if ((bytes != null) && (bytes.length > 0)) {
						bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
					}

					cursor.moveToNext();
				}
			}
		}

		if (!cursor.isClosed()) {
			cursor.close();
		}

		if (bitmap == null) {
			bitmap = defaultAvatar;
		}

		return bitmap;
	}

	/**
	 * Returns the first email data row the provider gives for the raw device contact id, with no
	 * ordering or type preference, or null.
	 */
	private String getEmail(int contactId) {
		String email = null;

		Uri mEmailUri = ContactsContract.CommonDataKinds.Email.CONTENT_URI;
		String[] proEmail = {
				/* 0 */ContactsContract.CommonDataKinds.Email.DATA,

				/* 1 */ContactsContract.CommonDataKinds.Email.TYPE, };
		String selectionEmail = ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?";
		String[] selectionArgsEmail = new String[] { String.valueOf(contactId) };

		Cursor emailCur = resolver.query(mEmailUri, proEmail, selectionEmail, selectionArgsEmail, null);

		if (emailCur != null) {
			if (emailCur.moveToNext()) {
				String data = emailCur.getString(0);
				email = data;
			}
		}

		if (!emailCur.isClosed()) {
			emailCur.close();
		}

		return email;
	}

	/**
	 * Fills the DTO with the device contact's first email and website. Absent values set null,
	 * overwriting what the DTO held.
	 */
	public final void fillEmailAndUrl(long contactId, DTOContact contact) {
		int cId = (int) contactId;

		String email = getEmail(cId);
		String website = getWebsite(cId);

		contact.setEmail(email);
		contact.setUrl(website);
	}

	/**
	 * Reads every phone number of the device contact, sorts them with PhoneTypeComparator and
	 * keeps the first, with separators stripped.
	 */
	private String getPhone(int contactId) {
		String phone = null;

		Uri mPhoneUri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI;
		String[] proPhone = {
				/* 0 */ContactsContract.CommonDataKinds.Phone.NUMBER,
				/* 1 */ContactsContract.CommonDataKinds.Phone.TYPE, };
		String selectionPhone = ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ? ";
		String[] selectionArgsPhone = new String[] { String.valueOf(contactId) };

		Cursor phoneCur = resolver.query(mPhoneUri, proPhone, selectionPhone, selectionArgsPhone, null);

		ArrayList<PhoneEntry> phoneTypeList = new ArrayList<PhoneEntry>();
		while (phoneCur.moveToNext()) {
			String data = phoneCur.getString(0);
			int ptype = phoneCur.getInt(1);

			PhoneEntry pe = new PhoneEntry(this);
			pe.number = data;
			pe.type = PhoneType.fromAndroidType(ptype);
			phoneTypeList.add(pe);
		}
		if (phoneTypeList.size() > 0) {
			// The preferred type is whatever PhoneTypeComparator sorts first. Numbers of equal
			// rank keep the provider's order, since Collections.sort is stable.
			Collections.sort(phoneTypeList, new PhoneTypeComparator(this));
			phone = phoneTypeList.get(0).number;
		}

		if (!phoneCur.isClosed()) {
			phoneCur.close();
		}

		phone = PhoneNumberUtils.stripSeparators(phone);

		return phone;
	}

	/**
	 * Filters Data rows by contact id and the website MIME type, and returns the first URL or
	 * null.
	 */
	private String getWebsite(int contactId) {

		String websiteUrl = null;
		Uri webUri = ContactsContract.Data.CONTENT_URI;
		final String[] WEBSITE_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Website.URL };
		final String WEBSITE_SELECTION = ContactsContract.Data.CONTACT_ID + " = ?  AND " + ContactsContract.Data.MIMETYPE + " = ?";
		String[] selectionArgsWebsite = { String.valueOf(contactId), ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE };

		Cursor webCursor = resolver.query(webUri, WEBSITE_PROJECTION, WEBSITE_SELECTION, selectionArgsWebsite, null);

		if (webCursor.moveToNext()) {
			websiteUrl = webCursor.getString(0);
		}

		if (!webCursor.isClosed()) {
			webCursor.close();
		}

		return websiteUrl;

	}

	/**
	 * Resolves a possibly stale lookup key to the contact's current key, then builds a
	 * LOCALCONTACT DTO with name, phone, email, postal address and website. When the key has
	 * changed, the stored contacts row is moved to the new key. Returns null if either lookup does
	 * not match exactly one contact.
	 */
	public final DTOContact loadContactByLookupKey(String lookupKey) {
		DTOContact dtoContact = null;

		String externalID = null;

		// The first query only turns the given key into the current one. The provider resolves
		// lookup URIs even after the key changes.
		Uri extIdUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(lookupKey));
		String[] extIdProjection = new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.LOOKUP_KEY };

		Cursor extIdCursor = resolver.query(extIdUri, extIdProjection, null, null, null);
		if (extIdCursor != null) {
			int extIdCount = AppManager.getCountSafe(extIdCursor);
			if (extIdCount == 1) {

				extIdCursor.moveToFirst();
				int extidlookupindex = extIdCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY);
				while (!extIdCursor.isAfterLast()) {

					String extid = extIdCursor.getString(extidlookupindex);
					externalID = extid;

					extIdCursor.moveToNext();

				}

			}
		}
		if (!extIdCursor.isClosed()) {
			extIdCursor.close();
		}

		// An empty key here means the first lookup failed, and null is returned.
		if (!TextUtils.isEmpty(externalID)) {

			Uri lookupUri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, Uri.encode(externalID));
			String[] lookupProjection = {
			/* 0 */ContactsContract.Contacts.LOOKUP_KEY,

			/* 1 */ContactsContract.Contacts.DISPLAY_NAME,

			/* 2 */ContactsContract.Contacts._ID };
			Cursor lookupCursor = resolver.query(lookupUri, lookupProjection, null, null, null);

			int id = -1;

			if (lookupCursor != null) {
				int cnt = AppManager.getCountSafe(lookupCursor);
				if (cnt == 1) {

					lookupCursor.moveToFirst();

					int nameIndex = lookupCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
					int idindex = lookupCursor.getColumnIndex(ContactsContract.Contacts._ID);
					while (!lookupCursor.isAfterLast()) {

						String name = lookupCursor.getString(nameIndex);
						id = lookupCursor.getInt(idindex);

						int ctype = ContactSource.LOCALCONTACT.code;

						dtoContact = new DTOContact();

						dtoContact.setFullName(name);
						dtoContact.setName(name);
						dtoContact.setType(ctype);
						dtoContact.setExternalId(externalID);

						// the lookup key changed, so move the stored contact to the new one
						if (!externalID.equals(lookupKey)) {
							// Looks up the row stored under the old key. Only its extid changes,
							// so its id, favorites and recents carry over.
							int oldId = getContactIdByExternalId(lookupKey);

							if (oldId != -1) {
								SQLiteDatabase db = this.database;
								ContentValues values = new ContentValues();
								DatabaseHelper.putNullable(values, ContactColumn.EXTERNALID.columnName, externalID);
								db.update("contacts", values, ContactColumn.ID.columnName + " = ?", new String[] { String.valueOf(oldId) });
							}

						}

						lookupCursor.moveToNext();

					}

				}
			}

			if (!lookupCursor.isClosed()) {
				lookupCursor.close();
			}

			// Detail fields are filled only once a contact was found, using the numeric device id,
			// not the lookup key.
			if (id != -1 && dtoContact != null) {
				String email = getEmail(id);
				String phone = getPhone(id);
				String address = null;

				Uri mPostalUri = ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI;
				String[] proPostal = {
				ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS, };
				String selectionPostal = ContactsContract.CommonDataKinds.StructuredPostal.CONTACT_ID + " = ?";
				String[] selectionArgsPostal = new String[] { String.valueOf(id) };

				Cursor postalCur = resolver.query(mPostalUri, proPostal, selectionPostal, selectionArgsPostal, null);

				if (postalCur.moveToNext()) {
					address = postalCur.getString(0);
				}

				if (!postalCur.isClosed()) {
					postalCur.close();
				}

				String website = getWebsite(id);

				dtoContact.setEmail(email);
				dtoContact.setTel(phone);
				dtoContact.setAddress(address);
				dtoContact.setUrl(website);
			}
		}
		return dtoContact;
	}

	/**
	 * Reads one contacts row by external id into a ContactBasicInformation. Returns null, and logs
	 * it, unless exactly one row matches.
	 */
	public final ContactBasicInformation loadContactByExternalId(String externalId) {

		ContactBasicInformation contact = null;

		String tableName = "contacts";
		String[] targetFields = contactColumns;
		String selection = ContactColumn.EXTERNALID.columnName + " = ?";
		String[] selectionArgs = new String[] { externalId };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		SQLiteDatabase db = this.database;

		Cursor cursor = db.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		cursor.moveToFirst();

		if (cursor != null) {
			int cnt1 = AppManager.getCountSafe(cursor);
			if (cnt1 == 1) {

				cursor.moveToFirst();

				String fieldName = ContactColumn.CNAMESPACE.columnName;
				int colIndexCnamespace = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.DISPLAYNAME.columnName;
				int colIndexDisplayname = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.DISPLAYPHONE.columnName;
				int colIndexDisplayPhone = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.NAME.columnName;
				int colIndexName = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.PHONE.columnName;
				int colIndexPhone = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.PICID.columnName;
				int colIndexPicId = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.TYPE.columnName;
				int colIndexContactType = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.EXTERNALID.columnName;
				int colIndexExternalid = cursor.getColumnIndex(fieldName);

				while (!cursor.isAfterLast()) {

					String cnamespace = cursor.getString(colIndexCnamespace);
					String displayname = cursor.getString(colIndexDisplayname);
					String displayPhone = cursor.getString(colIndexDisplayPhone);
					String name = cursor.getString(colIndexName);
					String phone = cursor.getString(colIndexPhone);
					int picid = cursor.getInt(colIndexPicId);
					int contacttype = cursor.getInt(colIndexContactType);
					String externalid2 = cursor.getString(colIndexExternalid);

					contact = new ContactBasicInformation();
					contact.setExternalId(externalid2);
					contact.setNamespace(cnamespace);
					contact.setDisplayPhone(displayPhone);
					contact.setFullName(displayname);
					contact.setName(name);
					contact.setPhone(phone);
					contact.setType(contacttype);
					contact.setPictureId(picid);

					cursor.moveToNext();
				}
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		if (contact == null) {
			DebugLog.logError(this, "returning null contact for " + externalId);
		}

		return contact;
	}

	/**
	 * Same mapping as loadContactByExternalId but selected by contact id, and nothing is logged on
	 * a miss.
	 */
	public final ContactBasicInformation getContactRow(int contactId) {

		ContactBasicInformation contact = null;

		SQLiteDatabase db = this.database;

		String tableName = "contacts";
		String[] targetFields = contactColumns;
		String selection = ContactColumn.ID.columnName + " = ?";
		String[] selectionArgs = new String[] { String.valueOf(contactId) };
		String groupBy = null;
		String having = null;
		String orderBy = null;

		Cursor cursor = db.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

		cursor.moveToFirst();

		if (cursor != null) {
			int cnt1 = AppManager.getCountSafe(cursor);
			if (cnt1 == 1) {

				cursor.moveToFirst();

				String fieldName = ContactColumn.CNAMESPACE.columnName;
				int colIndexCnamespace = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.DISPLAYNAME.columnName;
				int colIndexDisplayname = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.DISPLAYPHONE.columnName;
				int colIndexDisplayPhone = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.NAME.columnName;
				int colIndexName = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.PHONE.columnName;
				int colIndexPhone = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.PICID.columnName;
				int colIndexPicId = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.TYPE.columnName;
				int colIndexContactType = cursor.getColumnIndex(fieldName);
				fieldName = ContactColumn.EXTERNALID.columnName;
				int colIndexExternalid = cursor.getColumnIndex(fieldName);

				while (!cursor.isAfterLast()) {

					String cnamespace = cursor.getString(colIndexCnamespace);
					String displayname = cursor.getString(colIndexDisplayname);
					String displayPhone = cursor.getString(colIndexDisplayPhone);
					String name = cursor.getString(colIndexName);
					String phone = cursor.getString(colIndexPhone);
					int picid = cursor.getInt(colIndexPicId);
					int contacttype = cursor.getInt(colIndexContactType);
					String externalid = cursor.getString(colIndexExternalid);

					contact = new ContactBasicInformation();
					contact.setExternalId(externalid);
					contact.setNamespace(cnamespace);
					contact.setDisplayPhone(displayPhone);
					contact.setFullName(displayname);
					contact.setName(name);
					contact.setPhone(phone);
					contact.setType(contacttype);
					contact.setPictureId(picid);

					cursor.moveToNext();
				}
			}
		}
		if (!cursor.isClosed()) {
			cursor.close();
		}

		return contact;
	}

	/**
	 * Closes the shared handle. getInstance keeps returning this same object afterwards, so later
	 * calls on it fail against the closed database.
	 */
	@Override
	public final void close() {
		if (database != null && database.isOpen()) {
			try {
				database.close();
			} catch (Exception e) {
				DebugLog.logErrorWithTrace(this, "ConatactsManager Failed closing database with exception", e);
			}
		}
	}

	/**
	 * Removes contacts that only have non-call recents or no recents at all, then deletes the
	 * non-call recent rows. Each such contact loses its social associations, and it is deleted
	 * unless it is a favorite.
	 */
	public final void purgeStaleRecents() {

		SQLiteDatabase db = this.database;

		ArrayList<Integer> contactIdsToRemove = new ArrayList<Integer>();

		SQLiteDatabase database2 = this.database;
		// The subquery gives contacts with at least one row whose type is not 0 and is below 1000,
		// including negative types.
		String subquery = "SELECT " + RecentColumn.CONTACTID.columnName + " FROM recents_clg WHERE (TYPE != 0 AND TYPE < 1000) GROUP BY "
				+ RecentColumn.CONTACTID.columnName;

		String[] targetFields = new String[1];
		targetFields[0] = RecentColumn.CONTACTID.columnName;
		String selection2 = "(" + RecentColumn.TYPE + " = 0 OR " + RecentColumn.TYPE + " >= 1000 OR TYPE < 0) AND " + RecentColumn.CONTACTID.columnName + " NOT IN ("
				+ subquery + ") group by " + RecentColumn.CONTACTID.columnName;

		// Example: a contact with types {0, 1001} is picked. One with {0, 2} is not, though its
		// type-0 row is still deleted at the end. A contact with no recents_clg rows is picked by
		// the UNION.
		String sqlQuery = "SELECT " + RecentColumn.CONTACTID.columnName + " FROM recents_clg WHERE " + selection2;
		sqlQuery += " UNION SELECT id FROM contacts WHERE NOT EXISTS (SELECT contactid FROM recents_clg WHERE recents_clg."
				+ RecentColumn.CONTACTID.columnName + "= contacts.id)";

		DebugLog.logDebug(this, sqlQuery);

		Cursor cursor = database2.rawQuery(sqlQuery, null);

		while (cursor.moveToNext()) {

			int contactId = cursor.getInt(0);

			DebugLog.logDebug("this", "CONTACTS: CLEAR LIST cid: " + contactId);

			contactIdsToRemove.add(contactId);

		}

		cursor.close();

		Integer[] contactidstoremove = contactIdsToRemove.toArray(new Integer[contactIdsToRemove.size()]);

		// Social associations go even for favorites that are kept.
		for (Integer ctid : contactidstoremove) {
			deleteSocialAssocs(ctid);
			boolean isFavorite = isFavorite(ctid.intValue());
			if (!isFavorite) {
				DebugLog.logInfo(this, "del | removing contactid " + ctid);
				deleteContact(ctid);
			}
		}

		// Removes rows of type 0 and 1000 or above only. Negative types match the selection above
		// but stay in the table.
		db.delete("recents_clg", RecentColumn.TYPE.columnName + " = 0 OR " + RecentColumn.TYPE.columnName + " >= 1000", null);

	}

	/**
	 * Deletes one recents_clg row by its id, the one the recents list shows. Removes the contact's
	 * social associations but keeps the contact.
	 */
	@Deprecated
	public final void deleteRecent(int recentId) {
		SQLiteDatabase db = this.database;

		String tableName = "recents_clg";
		Cursor cursor = null;
		String whereClause = null;
		String[] columns = null;

		String fieldName = RecentColumn.CONTACTID.columnName;

		columns = new String[] { fieldName };
		whereClause = RecentColumn.ID.columnName + " = " + recentId;

		cursor = database.query(tableName, columns, whereClause, null, null, null, null);

		int contactId = -1;
		if (cursor.moveToFirst()) {
			contactId = cursor.getInt(0);
		}
		cursor.close();

		// When no recents_clg row has that id, no associations are touched and the delete below
		// removes nothing.
		if (contactId != -1) {
			deleteSocialAssocs(contactId);
		}

		db.delete(tableName, RecentColumn.ID.columnName + " = ?", new String[] { String.valueOf(recentId) });

	}

	/**
	 * Counts favorites rows. A contact starred twice counts twice.
	 */
	public final int countFavorites() {
		int count = 0;

		SQLiteDatabase db = this.database;

		String query = "SELECT " + "count(" + FavoriteColumn.CONTACTID.columnName + ") as idcount" + " FROM favorites";

		Cursor cur = db.rawQuery(query, null);
		if (cur != null) {
			int rowCount = AppManager.getCountSafe(cur);
			if (rowCount == 1) {

				cur.moveToFirst();
				count = cur.getInt(0);

			}
		}

		if (cur != null) {
			if (!cur.isClosed()) {
				cur.close();
			}
		}

		return count;
	}

	/**
	 * Counts every row of the provider's Contacts table, not only visible ones or those with phone
	 * numbers.
	 */
	public final int countDeviceContacts() {

		Uri countUri = ContactsContract.Contacts.CONTENT_URI;

		String[] projection = new String[] { ContactsContract.Contacts.LOOKUP_KEY };
		String selection = null;
		String[] selectionArgs = null;
		String sortOrder = null;

		Cursor contacts = resolver.query(countUri, projection, selection, selectionArgs, sortOrder);

		int count = (contacts == null ? 0 : AppManager.getCountSafe(contacts));

		contacts.close();

		return count;
	}

	/**
	 * Device contacts matching filter through the provider's filter URI, limited to visible groups
	 * and non-empty names, sorted by display name without regard to case. Only lookup key and _ID
	 * are returned.
	 */
	public final Cursor searchDeviceContacts(String filter) {

		Uri uri = ContactsContract.Contacts.CONTENT_FILTER_URI;
		uri = Uri.withAppendedPath(uri, Uri.encode(filter));
		String[] projection = new String[] { ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts._ID };
		String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1' AND " + ContactsContract.Contacts.DISPLAY_NAME + "!='' AND "
				+ ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL";
		String[] selectionArgs = null;
		String sortOrder = null;
		sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE";

		Cursor contactNamesCursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);

		return contactNamesCursor;
	}

	/**
	 * Same selection, projection and sort as searchDeviceContacts, but with no name filter.
	 */
	public final Cursor getDeviceContactsCursor() {

		Uri uri = ContactsContract.Contacts.CONTENT_URI;
		String[] projection = new String[] { ContactsContract.Contacts.LOOKUP_KEY, ContactsContract.Contacts._ID };
		String selection = ContactsContract.Contacts.IN_VISIBLE_GROUP + " = '1' AND " + ContactsContract.Contacts.DISPLAY_NAME + "!='' AND "
				+ ContactsContract.Contacts.DISPLAY_NAME + " IS NOT NULL";
		String[] selectionArgs = null;
		String sortOrder = null;
		sortOrder = ContactsContract.Contacts.DISPLAY_NAME + " COLLATE NOCASE";

		Cursor contactNamesCursor = resolver.query(uri, projection, selection, selectionArgs, sortOrder);

		return contactNamesCursor;
	}

	/**
	 * Returns "<noname>" unless the lookup matches exactly one contact.
	 */
	public final String getDisplayName(String lookupKey) {

		String displayName = "<noname>";

		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_LOOKUP_URI, lookupKey);
		String[] projection = new String[] { ContactsContract.Contacts.DISPLAY_NAME };
		String selection = null;
		String[] selectionArgs = null;
		String orderBy = null;
		Cursor cur = resolver.query(uri, projection, selection, selectionArgs, orderBy);

		if (cur != null) {
			if (AppManager.getCountSafe(cur) == 1) {
				cur.moveToFirst();
				displayName = cur.getString(0);
			}
		}
		if (!cur.isClosed()) {
			cur.close();
		}

		return displayName;
	}

	/**
	 * Uses the same recents table as getRecentsCursor, limited to contacts whose type is 2 and,
	 * when name is not empty, whose name contains it. It is grouped by contact so each contact
	 * appears once, newest first.
	 */
	public final Cursor getRecentContactsByName(String name) {

		SQLiteDatabase db = this.database;

		String recentType = "recents";
		String selectStatement = "(select id,contactid,type,max(timestamp) as timestamp,show from recents_clg where type != 3 group by contactid union select id,contactid,type,timestamp,show from recents_clg where type == 3) as " + recentType;

		String groupBy = RecentColumn.CONTACTID.qualify("recents");

		String orderBy = RecentColumn.TIMESTAMP.columnName + " DESC";

		String sqlQuery = "SELECT " + ContactColumn.NAME.qualify("contacts") + ", " + ContactColumn.EXTERNALID.qualify("contacts")
				+ ", " + ContactColumn.TYPE.qualify("contacts") + ", " + ContactColumn.PICID.qualify("contacts") + ", "
				+ ContactColumn.DISPLAYNAME.qualify("contacts") + ", " + RecentColumn.CONTACTID.qualify("recents") + ", "
				+ RecentColumn.TIMESTAMP.qualify("recents") + ", " + RecentColumn.TYPE.qualify("recents") + ", "
				+ ContactColumn.CNAMESPACE.qualify("contacts") + ", " + ContactColumn.PHONE.qualify("contacts") + ", "
				+ ContactColumn.DISPLAYPHONE.qualify("contacts") + ", " + RecentColumn.ID.qualify("recents") + " FROM contacts, "
				+ selectStatement + " WHERE " + RecentColumn.CONTACTID.qualify("recents") + " = "
				+ ContactColumn.ID.qualify("contacts") + " AND " + RecentColumn.SHOW.qualify("recents") + " = 1 AND "
				+ ContactColumn.TYPE.qualify("contacts") + " = 2 " + (TextUtils.isEmpty(name) ? "" : " AND " + ContactColumn.NAME.qualify("contacts") + " LIKE ? ") + " GROUP BY "
				+ groupBy + " ORDER BY " + orderBy;

		String[] sqlArgs = TextUtils.isEmpty(name) ? null : new String[] { "%" + name + "%" };

		Cursor cursor = db.rawQuery(sqlQuery, sqlArgs);

		return cursor;

	}

	/**
	 * Returns extids from favorites_extid for LOCALCONTACT entries, optionally narrowed to names
	 * containing name, in id order. Only selection2 and its arguments reach the query.
	 */
	public final Cursor getFavoritesExtIdsByName(String name) {

		SQLiteDatabase db = this.database;

		String selectionString = "ctype = ?";
		if (!AppManager.isNullOrEmpty(name)) {
			selectionString += " and name like '% " + name + "%'";
		}

		String[] selectionArgs2 = null;
		String selection2 = null;

		if (!AppManager.isNullOrEmpty(name)) {
			selection2 = "ctype = " + String.valueOf(ContactSource.LOCALCONTACT.code) + " AND name like ? ORDER BY id ASC";
			selectionArgs2 = new String[] { "%" + name + "%" };
		} else {
			selection2 = "ctype = " + String.valueOf(ContactSource.LOCALCONTACT.code) + " ORDER BY id ASC";
		}

		String sqlQuery = "SELECT extid FROM favorites_extid WHERE " + selection2;

		Cursor cursor = db.rawQuery(sqlQuery, selectionArgs2);

		return cursor;
	}

	/**
	 * Inserts the contact when its external id is unknown, otherwise updates that row in place.
	 * Returns the contact id, or -1 if an insert fails.
	 */
	public final int saveContact(int pictureID, DTOContact contact) {

		String externalId = contact.getExternalId();
		int contactid = getInstance().getContactIdByExternalId(externalId);
		int pictureId = pictureID;

		if (contactid == -1) {

			// New device contacts get their provider photo copied into images first, so the row
			// starts with a local picture id, or -1 when there is no photo.
			if (contact.getType() == ContactSource.LOCALCONTACT.code) {
				String lookupKey = contact.getExternalId();
				ContactsManager contactsManager = getInstance();

				int picid = -1;
				byte[] contactImageData = contactsManager.getPhotoBytes(lookupKey);
				if (contactImageData != null) {
					if (contactImageData.length > 0) {
						picid = contactsManager.insertImage(contactImageData);
					}
				}
				contactid = getInstance().insertContact(picid, contact);
			} else {
				contactid = insertContact(pictureId, contact);
			}
		} else {

			SQLiteDatabase db = this.database;

			// -1 means keep the stored picture, so an update never clears pic by accident.
			if (pictureId == -1) {
				pictureId = getPictureIdForContact(contactid);
			}

			String name = contact.getName();
			String namespace = contact.getcNamespace();
			String contactName = contact.getFullName();
			String phone = contact.getTel();
			String displayPhone = contact.getDisplayNumber();
			String address = contact.getAdress();
			String emailID = contact.getEmail();
			String skype = contact.getSkypeID();
			String winliveIdentity = contact.getWinLiveName();
			String twitterID = contact.getTwitterName();
			String facebookName = contact.getFacebookName();
			String googlePlusName = contact.getGooglePlusName();
			String linkedinName = contact.getLinkedinName();
			String icqName = contact.getICQName();
			String website = contact.getUrl();
			String socialSource = contact.getSource();
			String externalIdHash = contact.getROID();
			String searchTags = contact.getSearchTags();

			// keep the stored search tags when none are given
			if (AppManager.isNullOrEmpty(searchTags)) {
				Log.d("GOTCHA", "GOTCHA");
				searchTags = getContactById(contactid).getSearchTags();
			}

			int type = contact.getType();
			boolean isDefaultImage = contact.isDefaultImage();

			int defPic = 0;
			if (isDefaultImage) {
				defPic = 1;
			}

			ContentValues values = new ContentValues();

			DatabaseHelper.putNullable(values, ContactColumn.NAME.columnName, name);
			DatabaseHelper.putNullable(values, ContactColumn.CNAMESPACE.columnName, namespace);
			DatabaseHelper.putNullable(values, ContactColumn.ADDRESS.columnName, address);
			DatabaseHelper.putNullable(values, ContactColumn.PHONE.columnName, phone);
			DatabaseHelper.putNullable(values, ContactColumn.DISPLAYPHONE.columnName, displayPhone);
			DatabaseHelper.putNullable(values, ContactColumn.DISPLAYNAME.columnName, contactName);
			DatabaseHelper.putNullable(values, ContactColumn.FACEBOOK.columnName, facebookName);
			DatabaseHelper.putNullable(values, ContactColumn.GOOGLEPLUS.columnName, googlePlusName);
			DatabaseHelper.putNullable(values, ContactColumn.TWITTER.columnName, twitterID);
			DatabaseHelper.putNullable(values, ContactColumn.LINKEDIN.columnName, linkedinName);
			DatabaseHelper.putNullable(values, ContactColumn.SKYPE.columnName, skype);
			DatabaseHelper.putNullable(values, ContactColumn.ICQ.columnName, icqName);
			DatabaseHelper.putNullable(values, ContactColumn.WINDOWSLIVE.columnName, winliveIdentity);
			DatabaseHelper.putNullable(values, ContactColumn.WEBSITE.columnName, website);
			DatabaseHelper.putNullable(values, ContactColumn.EMAIL.columnName, emailID);
			DatabaseHelper.putNullable(values, ContactColumn.SOURCE.columnName, socialSource);
			DatabaseHelper.putNullable(values, ContactColumn.ROID.columnName, externalIdHash);
			DatabaseHelper.putNullable(values, ContactColumn.SEARCHTAGS.columnName, searchTags);
			values.put(ContactColumn.PICID.columnName, pictureId);
			values.put(ContactColumn.TYPE.columnName, type);
			values.put(ContactColumn.DEFAULTPIC.columnName, defPic);

			// delete old extended data
			String whereClause = ContactsExtendedColumn.CONTACTID.columnName + " = ? ";
			String[] whereArgs = new String[] { String.valueOf(contactid) };
			// Old extended rows are removed in their own transaction, so they stay gone even if
			// the re-insert that follows fails.
			database.beginTransaction();
			try {
				database.delete("contacts_extended", whereClause, whereArgs);

				database.setTransactionSuccessful();
			} catch (Exception e) {

			} finally {
				database.endTransaction();
			}

			// insert extended data now
			insertExtendedData(contact, contactid);

			// Runs after extended data is rewritten. The row's type, name and other fields are
			// replaced by the DTO's values, with nulls written for absent strings except search
			// tags.
			db.update("contacts", values, ContactColumn.ID.columnName + " = ?", new String[] { String.valueOf(contactid) });
			// Drops any copy RemoteImageManager holds for this picture id, so the next display
			// reloads it.
			RemoteImageManager.getInstance().removeById(pictureId);
		}

		return contactid;
	}

	/**
	 * Upserts the one association for a contact and network pair. The existing row id is reused
	 * and its identity overwritten, otherwise a row is inserted. Returns the row id, or -1 when
	 * the insert fails.
	 */
	public final int saveSocialAssoc(int contactid, int networkId, String identity) {
		int associd = -1;

		SQLiteDatabase readDb = this.database;

		Cursor cur = readDb.query("socialassocs", new String[] { SocialAssocColumn.ID.columnName }, SocialAssocColumn.CONTACTID.columnName + " = "
				+ contactid + " AND " + SocialAssocColumn.SOCIALNETWORKID.columnName + " = " + networkId, null, null, null, null);
		if (cur.moveToFirst()) {
			associd = cur.getInt(0);
		}

		cur.close();

		if (associd == -1) {
			SQLiteDatabase db = this.database;
			ContentValues values = new ContentValues();

			values.put(SocialAssocColumn.CONTACTID.columnName, contactid);
			values.put(SocialAssocColumn.SOCIALNETWORKID.columnName, networkId);
			values.put(SocialAssocColumn.SOCIALIDENT.columnName, identity);

			associd = (int) db.insert("socialassocs", null, values);
		} else {
			SQLiteDatabase db = this.database;
			ContentValues values = new ContentValues();
			values.put(SocialAssocColumn.CONTACTID.columnName, contactid);
			values.put(SocialAssocColumn.SOCIALNETWORKID.columnName, networkId);
			values.put(SocialAssocColumn.SOCIALIDENT.columnName, identity);

			db.update("socialassocs", values, SocialAssocColumn.ID.columnName + "=" + associd, null);
		}

		return associd;

	}

	/**
	 * Maps network to identity for a contact. Rows with an unknown network id or an empty identity
	 * are skipped. If two rows share a network, the later one read wins. An id of -1 gives an
	 * empty map.
	 */
	public final Map<SocialNetworkEnum, String> getSocialIdentities(int contactId) {

		Map<SocialNetworkEnum, String> result = new HashMap<SocialNetworkEnum, String>();

		if (contactId != -1) {

			SQLiteDatabase database = this.database;

			String tableName = "socialassocs";
			String[] targetFields = new String[] { SocialAssocColumn.SOCIALNETWORKID.columnName, SocialAssocColumn.SOCIALIDENT.columnName };
			String selection = SocialAssocColumn.CONTACTID.columnName + " = " + contactId;
			String[] selectionArgs = null;
			String groupBy = null;
			String having = null;
			String orderBy = null;

			Cursor cursor = database.query(tableName, targetFields, selection, selectionArgs, groupBy, having, orderBy);

			while (cursor.moveToNext()) {
				int socialnetworkid = cursor.getInt(0);
				String identity = cursor.getString(1);

				SocialNetworkEnum snet = SocialNetworkEnum.fromId(socialnetworkid);
				if (snet != null && !TextUtils.isEmpty(identity)) {
					result.put(snet, identity);
				}
			}

			cursor.close();
		}

		return result;

	}

	/**
	 * Reads social details from SocialCacheDatabase, keyed by the contact id as a string. An id of
	 * -1 returns null, not an empty map.
	 */
	public static Map<SocialNetworkEnum, SocialIdentityDetails> getSocialDetails(int contactId) {

		Map<SocialNetworkEnum, SocialIdentityDetails> result = null;

		if (contactId != -1) {
			SocialCacheDatabase cacheDatabase = SocialCacheDatabase.getInstance();
			result = cacheDatabase.loadIdentities(contactId + "");
		}

		return result;

	}

	public static DTOContact loadContact(int objid) {
		return SocialCacheDatabase.getInstance().loadContact(objid);
	}

	/**
	 * Deletes every association of the contact.
	 */
	private void deleteSocialAssocs(int contactid) {
		SQLiteDatabase db = this.database;
		String whereClause = SocialAssocColumn.CONTACTID.columnName + " = " + contactid;
		String[] wherearg = null;
		db.delete("socialassocs", whereClause, wherearg);
	}

	/**
	 * Copies call-log entries newer than lastReadID into recents_clg, creating local contacts for
	 * numbers not yet known. The highest call id read is saved as the next starting point. On the
	 * first run (-1) it also carries over contacts from the legacy recents table as type-0
	 * recents.
	 */
	public final void migrateCallLog(int lastReadID) {

		// URI of the call_log table:
		Uri callLogContentUri = CallLog.Calls.CONTENT_URI;
		// Name of columns that we want back
		String[] proected = new String[] {
		/* 0 */CallLog.Calls._ID,
		/* 1 */CallLog.Calls.NUMBER,
		/* 2 */CallLog.Calls.DATE,
		/* 3 */CallLog.Calls.TYPE,
		/* 4 */CallLog.Calls.DURATION };

		// SELECT query selection (null means "all rows")
		String where = null;
		// With -1 every call-log row is read. Otherwise only rows whose _ID is larger than the
		// saved one are read.
		if (lastReadID != -1) {
			where = CallLog.Calls._ID + " > " + lastReadID;
		}

		// Execute the query!
		Cursor callCursor = resolver.query(callLogContentUri, proected, where, null, CallLog.Calls.DATE + " DESC");

		int colIndexId = callCursor.getColumnIndex(proected[0]);
		int colIndexNumber = callCursor.getColumnIndex(proected[1]);
		int colIndexDate = callCursor.getColumnIndex(proected[2]);
		int colIndexType = callCursor.getColumnIndex(proected[3]);
		int colIndexDuration = callCursor.getColumnIndex(proected[4]);

		// Tracks the largest call-log _ID seen. Rows arrive by date, not by id, so the maximum is
		// kept explicitly.
		int lastMigratedId = 0;

		ArrayList<Integer> migratedCids = new ArrayList<Integer>();

		try {
			database.beginTransaction();

			lastMigratedId = 0;
			while (callCursor.moveToNext()) {

				long identity = callCursor.getLong(colIndexId);
				String phoneNumber = callCursor.getString(colIndexNumber);
				long callDate = callCursor.getLong(colIndexDate);
				int ctype = callCursor.getInt(colIndexType);
				callCursor.getLong(colIndexDuration);

				if (identity > lastMigratedId) {
					lastMigratedId = (int) identity;
				}

				// Matches on the last five digits; see getContactIdByPhone.
				int cid = getContactIdByPhone(phoneNumber);

				if (cid == -1) {
					// No local match, so the device contacts are searched by number next.
					String lookupKey = ContactLookupUtil.findLookupKeyByPhone(phoneNumber);
					if (TextUtils.isEmpty(lookupKey)) {
						// hidden or unknown caller numbers
						if (!TextUtils.isEmpty(phoneNumber)
								&& (phoneNumber.equals("-1") || phoneNumber.equals("-2") || phoneNumber.equals("-3"))) {
							DTOContact direct = new DTOContact();
							direct.setName("Private Number");
							direct.setType(ContactSource.DIRECT.code);
							direct.setExternalId(HashUtil.md5("private"));
							// All hidden-number calls share one contact through the fixed hashed
							// external id. saveContact reuses that row after the first call.
							cid = saveContact(-1, direct);
						} else {
							DTOContact direct = new DTOContact();
							direct.setName(phoneNumber);
							direct.setTel(PhoneNumberUtils.stripSeparators(phoneNumber));
							direct.setType(ContactSource.DIRECT.code);
							direct.setExternalId(HashUtil.md5(phoneNumber));

							// Each unknown number gets its own DIRECT contact, with the number as
							// its name and the MD5 of the number as external id.
							cid = insertContact(-1, direct);
						}
					} else {
						// The device contact's phone is replaced by the number as it appears in
						// the call log, so later suffix matches find it.
						DTOContact contact = loadContactByLookupKey(lookupKey);

						contact.setTel(phoneNumber);

						// Passing false returns null when there is no photo, so no default avatar
						// is stored as an image.
						Bitmap userphoto = getPhotoOrDefault(lookupKey, false);
						int imageID = -1;
						if (userphoto != null) {
							imageID = insertBitmapImage(userphoto);
						}

						cid = insertContact(imageID, contact);
					}
					insertRecent(cid, callDate, ctype);
				} else {
					insertRecent(cid, callDate, ctype);
				}

				if (cid != -1) {
					migratedCids.add(cid);
				}
			}

			// Every contact and recent from this pass commits together. On any exception all of
			// them roll back and lastMigratedId returns to 0.
			database.setTransactionSuccessful();

		} catch (Exception e) {
			DebugLog.logErrorWithTrace(this, "Failed migrating native contacts with exception", e);
			lastMigratedId = 0;
		} finally {
			if (callCursor != null) {
				if (!callCursor.isClosed()) {
					callCursor.close();
				}
			}
			database.endTransaction();
		}

		// Legacy carry-over runs only on the first migration. A contact already migrated from the
		// call log is skipped so it does not get a second entry.
		if (lastReadID == -1) {
			SparseArray<Long> oldRecentContacts = new SparseArray<Long>();

			String[] targetFields = new String[2];
			targetFields[0] = RecentColumn.CONTACTID.columnName;
			targetFields[1] = RecentColumn.TIMESTAMP.columnName;
			Cursor oldRecentsCursor = database.query("recents", targetFields, null, null, null, null, null);
			while (oldRecentsCursor.moveToNext()) {

				int cid = oldRecentsCursor.getInt(0);

				// Keyed by contact id in a SparseArray, so a contact with several legacy rows
				// keeps only the timestamp of the last row read.
				if (!migratedCids.contains(cid)) {
					oldRecentContacts.put(cid, oldRecentsCursor.getLong(1));
				}
			}
			if (oldRecentsCursor != null) {
				if (!oldRecentsCursor.isClosed()) {
					oldRecentsCursor.close();
				}
			}

			try {
				database.beginTransaction();

				for (int i = 0; i < oldRecentContacts.size(); i++) {
					int cid = oldRecentContacts.keyAt(i);
					long timestamp = oldRecentContacts.get(cid);
					// Type 0 marks these as carried-over recents. The constructor maps type 0 to
					// the viewed indicator, and purgeStaleRecents treats type 0 as non-call.
					insertRecent(cid, timestamp, 0);
				}

				database.setTransactionSuccessful();
			} catch (Exception e) {
				DebugLog.logErrorWithTrace(this, "Failed migrating old recents with exception", e);
			} finally {
				database.endTransaction();
			}

		}

		DebugLog.logDebug(this, "latest migrated id from call log = " + lastMigratedId);

		// Nothing is stored when no entry was read or the pass was rolled back, so the previously
		// saved id stays in effect.
		if (lastMigratedId > 0) {
			CallerIdSettings.getInstance();
			CallerIdSettings.setLastLogId(lastMigratedId);
		}

	}

	/**
	 * True when recents_clg holds no rows, including hidden rows with show other than 1.
	 */
	public final boolean isRecentsEmpty() {
		boolean isEmpty = false;
		int cnt = 0;

		String[] projection = { "count (" + RecentColumn.ID.columnName + ")" };

		Cursor countCursor = database.query("recents_clg", projection, null, null, null, null, null, null);

		while (countCursor.moveToNext()) {
			cnt = countCursor.getInt(0);
		}

		countCursor.close();

		if (cnt <= 0) {
			isEmpty = true;
		}

		return isEmpty;
	}

	// collects up to three latest call types and returns the newest timestamp, or -1
	static long queryRecentTypes(ContactsManager manager, int contactId, boolean skipMissed, List<Integer> callTypes) {
		String[] columns = new String[] { RecentColumn.TYPE.columnName, RecentColumn.TIMESTAMP.columnName };
		String selection = skipMissed
				? String.format(RecentColumn.CONTACTID.columnName + " = %d AND " + RecentColumn.TYPE.columnName + " != 3", contactId)
				: String.format(RecentColumn.CONTACTID.columnName + " = %d ", contactId);
		String orderBy = RecentColumn.TIMESTAMP.columnName + " DESC";

		// Limit "0,3" skips no rows and returns at most three, newest first.
		Cursor cursor = manager.database.query("recents_clg", columns, selection, null, null, null, orderBy, "0,3");
		while (cursor.moveToNext()) {
			callTypes.add(cursor.getInt(0));
		}

		// The cursor is rewound after the loop, so the first row, which is the newest, supplies
		// the timestamp.
		long latestTimestamp = cursor.moveToFirst() ? cursor.getLong(1) : -1L;
		cursor.close();
		return latestTimestamp;
	}

	/**
	 * Runs an IdsRunnable bound to this manager on a background thread and returns at once. The
	 * callback and tag go to that runnable.
	 */
	public final void fetchContactsAsync(int contactId, IdsCallback callback, boolean skipMissed, Object tag) {
		AppManager.runInBackground(new IdsRunnable(this, contactId, skipMissed, callback, tag));
	}

	/**
	 * Maps recent types to drawable ids in order, dropping unknown types. Example: [3, 2, 99]
	 * gives [missed, outgoing].
	 */
	public final int[] getIndicatorIds(ArrayList<Integer> indicators) {

		ArrayList<Integer> resolvedIndicatorIds = new ArrayList<Integer>();
		for (int i = 0; i < indicators.size(); i++) {
			int type = indicators.get(i);
			Integer indicatorId = indicatorIcons.get(type);
			if (indicatorId != null) {
				resolvedIndicatorIds.add(indicatorId);
			}
		}

		return AppManager.toIntArray(resolvedIndicatorIds);
	}

	/**
	 * Moves every recents_clg row from contactId to freshcontactid. Neither contact row changes.
	 */
	public final void updateRecentContactId(int contactId, int freshcontactid) {

		// move recents over to new contact
		SQLiteDatabase db = this.database;

		ContentValues values = new ContentValues();
		values.put(RecentColumn.CONTACTID.columnName, freshcontactid);
		db.update("recents_clg", values, RecentColumn.CONTACTID.columnName + " = " + contactId, null);
	}

	/**
	 * New rows always get show = 1, so they appear in getRecentsCursor and getRecentContactsByName
	 * at once.
	 */
	public final void insertRecent(int contactId, long timeStamp, int callType) {

		SQLiteDatabase db = this.database;

		ContentValues values = new ContentValues();

		values.put(RecentColumn.CONTACTID.columnName, contactId);
		values.put(RecentColumn.TIMESTAMP.columnName, timeStamp);
		values.put(RecentColumn.TYPE.columnName, callType);
		values.put(RecentColumn.SHOW.columnName, 1);

		db.insert("recents_clg", null, values);

	}

	/**
	 * Requires an exact match on the stored phone string and returns the first row's external id,
	 * or null for an empty phone or no match.
	 */
	public final String getExternalIdByPhone(String phone) {

		String externalId = null;

		if (!TextUtils.isEmpty(phone)) {

			SQLiteDatabase database = this.database;
			String tableName = "contacts";
			String[] targetFields = new String[] { ContactColumn.EXTERNALID.columnName };
			String selection = ContactColumn.PHONE.columnName + " = ?";
			String[] selectionArgs = new String[] { phone };

			Cursor cursor = database.query(tableName, targetFields, selection, selectionArgs, null, null, null);

			if (cursor.moveToFirst()) {
				externalId = cursor.getString(0);
			}
			cursor.close();
		}
		return externalId;
	}

	/**
	 * Matches by suffix, not exactly. When several contacts match, the one with the lowest type
	 * wins, and -1 means no match or an empty phone.
	 */
	public final int getContactIdByPhone(String phone) {

		int id = -1;

		if (!TextUtils.isEmpty(phone)) {

			SQLiteDatabase database = this.database;
			String tableName = "contacts";
			String[] targetFields = new String[] { ContactColumn.ID.columnName };
			String selection = ContactColumn.PHONE.columnName + " LIKE ?";
			String cutoffPhone = phone;
			// Example: "+4915112345678" is cut to "45678" and matches any stored phone ending in
			// those digits. A number of six characters or fewer, such as "-1", is used whole.
			if (phone.length() > 6) {
				cutoffPhone = phone.substring(phone.length() - 5, phone.length());
			}
			String[] selectionArgs = new String[] { "%%" + cutoffPhone };

			Cursor cursor = database.query(tableName, targetFields, selection, selectionArgs, null, null, ContactColumn.TYPE.columnName + " asc");
			if (cursor.moveToFirst()) {
				id = cursor.getInt(0);
			}
			cursor.close();
		}
		return id;
	}

	/**
	 * Hashes with HashUtil.md5, the same hash migrateCallLog uses for the external ids of
	 * direct-number contacts.
	 */
	public static final String encodeExternalId(String externalId) {
		String encoded = null;
		encoded = HashUtil.md5(externalId);
		return encoded;
	}

}
