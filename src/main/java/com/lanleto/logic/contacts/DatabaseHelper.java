package com.lanleto.logic.contacts;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.Application;
import com.lanleto.logic.cache.SocialCacheDatabase;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.ui.UIManager;
import com.lanleto.util.AppManager;
import com.lanleto.util.HashUtil;
import com.lanleto.util.PreferenceStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Helper class for the database, based on SQLiteOpenHelper. The sqlite database is used to store persistent contacts data.
 * Contacts table stores contact records like name, email, twitter, address and so on.
 * Favorites table stores contacts that have been pinned to favorites and their position in the list.
 * Recents tables store the list of recents, with "contactid" referring to contacts.id.
 * It also creates and upgrades the schema and migrates the legacy recents/favorites data.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {
	/**
	 * Raising this needs a matching "fromVersion <" step in onUpgrade, and onCreate must build the
	 * same final schema, because a fresh install never runs onUpgrade.
	 */
	private final static int CURRENT_DBVERSION_MAJOR = 7;

	/**
	 * Singleton instance of the DatabaseHelper.
	 */
	private static DatabaseHelper instance = null;

	/**
	 * Set once onCreate has created the schema.
	 */
	private boolean allowsMigrationSkip;

	/**
	 * The writable database instance.
	 */
	private SQLiteDatabase database = null;


	/**
	 * Standard DatabaseHelper constructor with DEFAULT parameters. Use getInstance() for the shared instance.
	 */
	public DatabaseHelper () {
		// The file is not opened here; SQLiteOpenHelper opens it and runs onCreate or onUpgrade on
		// the first getWritableDatabase or getReadableDatabase call.
		super(AppManager.getContext(), "callmyname", null, CURRENT_DBVERSION_MAJOR);
		this.allowsMigrationSkip = false;
	}

	/**
	 * Get instance of the singleton DatabaseHelper.
	 * @return The DatabaseHelper instance.
	 */
	public static DatabaseHelper getInstance () {
		// The instance is created lazily on the first call and shared from then on.
		if (instance == null) instance = new DatabaseHelper();
		return instance;
	}


	/**
	 * Check whether the legacy recents/favorites data still has to be migrated.
	 * When the stored database version is 0 but there are no legacy recents or favorites,
	 * the stored version is set to 1 and false is returned.
	 * @return "true" if the stored database version is 0 and legacy data may exist, "false" otherwise.
	 */
	public static boolean isNewInstallation()
	{
		boolean isNewInstallation = false;
		// The version is kept as a string preference. A missing key counts as 0, and a non-numeric
		// value throws NumberFormatException.
		int locDbVer = Integer.parseInt(PreferenceStore.getString("CallmyNameCurrentDatabaseVersion", "0"));

		switch (locDbVer) {
		case 0:
			isNewInstallation = true;
			break;
		}

		if (isNewInstallation)
		{
			// If either list is null, the check below fails and the method still reports true.
			ArrayList<DTOContact> oldRecent = UIManager.getInstance().loadRecentContacts();
			ArrayList<DTOContact> oldFavor = UIManager.getInstance().loadFavoriteContacts();

			// This has a side effect: writing "1" makes later calls return false and turns
			// migrateLegacyContacts into a no-op.
			if (oldRecent != null && oldFavor != null && oldRecent.size() == 0 && oldFavor.size() == 0) {
				// nothing to migrate: mark the database as current
				PreferenceStore.putString("CallmyNameCurrentDatabaseVersion", "1");
				return false;
			}
		}

		return isNewInstallation;
	}


	/**
	 * If the stored database version is 0, imports the legacy favorites and recents into the contacts, images,
	 * recents and favorites tables, refreshes the legacy lists, deletes the legacy image files and sets the stored version to 1.
	 */
	public final void migrateLegacyContacts() {
		// Only version 0 does anything. None of these inserts run in a transaction, so a failure
		// before the version is written leaves earlier rows in place, and the next call starts
		// again from the first favorite.
		int locDbVer = Integer.parseInt(PreferenceStore.getString("CallmyNameCurrentDatabaseVersion", "0"));
		switch (locDbVer) {
			case 0:
				// for each legacy recent (status 1), create the relative Contact, and create the Recent relative to it.
				database = this.getWritableDatabase();
				// The connection is kept in the field so that close() also closes it.
				SQLiteDatabase db = database;

				// This maps the external id to the new contacts row id, so the second loop can
				// find contacts created from favorites. If two favorites share an external id, the
				// later row id wins.
				HashMap<String,Long> extIdContactIdMap = new HashMap<String, Long>();

				ArrayList<DTOContact> legFavs = UIManager.getInstance().loadRecentContacts();
				for (DTOContact legFav : legFavs) {
					String contactName = legFav.getName();
					String contactNsp = legFav.getcNamespace();
					String contactFullName = legFav.getFullName();
					String contactPrime = legFav.getTel();
					String contactDiPhone = legFav.getDisplayNumber();
					String contactAddress = legFav.getAdress();
					String contactEmail = legFav.getEmail();
					String contactSkype = legFav.getSkypeID();
					String contactWInLive = legFav.getWinLiveName();
					String contactTwitter = legFav.getTwitterName();
					String contactFacebook = legFav.getFacebookName();
					String contactGPlus = legFav.getGooglePlusName();
					String contactLiNkDin = legFav.getLinkedinName();
					String contactIcq = legFav.getICQName();
					String contactWebsite = legFav.getUrl();
					int contactDefaultPic = legFav.isDefaultImage()==true?1:0;

					int contactType;
					// isA(4) selects LOCALCONTACT (code 2), otherwise RESOLVER (code 1). The
					// switch below matches these literal codes.
					if (legFav.isA(4)) {
						contactType = ContactSource.LOCALCONTACT.code;
					} else {
						contactType = ContactSource.RESOLVER.code;
					}

					String externaUid = null;
					// Resolver contacts hash name + "@" + namespace, so "anna" and "x" hash
					// "anna@x". A null name or namespace throws NullPointerException at concat.
					switch (contactType) {
						case 1:
							// identified by a hash of name@namespace
							externaUid = HashUtil.md5(contactName.concat("@").concat(contactNsp));
							break;
						case 2:
							// A local contact with no phone number falls back to a name-only
							// lookup, which can yield a null or empty key.
							if (AppManager.isNullOrEmpty(contactPrime)) {
								// without a phone number, look up by name alone
								externaUid = ContactLookupUtil.findLookupKeyByName(contactName);
							} else {
								externaUid = ContactLookupUtil.findLookupKeyByNameAndPhone(contactName, contactPrime);
							}
							break;
					}

					// photo management
					long photoDbId = -1;
					Bitmap photo = legFav.getImage();
					if (photo != null) {
						try {
							ByteArrayOutputStream bytea = new ByteArrayOutputStream();
							// PNG is lossless, so Android ignores the quality value of 100.
							photo.compress(Bitmap.CompressFormat.PNG, 100, bytea);

							ContentValues cv = new ContentValues();
							cv.put(ImageColumn.DATA.columnName, bytea.toByteArray());
							// store width and height along with the data
							cv.put(ImageColumn.WIDTH.columnName, photo.getWidth());
							cv.put(ImageColumn.HEIGHT.columnName, photo.getHeight());

							// insert returns -1 on failure, the same value used when there is no
							// photo.
							photoDbId = db.insert("images", null, cv);
							bytea.close();
							// The legacy DTO's bitmap cannot be drawn after recycle. When an
							// exception is thrown earlier in this block, it is not recycled.
							photo.recycle();
						} catch (Exception ex) {
							ex.printStackTrace();
						}
					}

					// insert the contact
					ContentValues cv = new ContentValues();
					putNullable(cv, ContactColumn.NAME.columnName, contactName);
					putNullable(cv, ContactColumn.CNAMESPACE.columnName, contactNsp);
					putNullable(cv, ContactColumn.ADDRESS.columnName, contactAddress);
					putNullable(cv, ContactColumn.PHONE.columnName, contactPrime);
					putNullable(cv, ContactColumn.DISPLAYPHONE.columnName, contactDiPhone);
					putNullable(cv, ContactColumn.DISPLAYNAME.columnName, contactFullName);
					putNullable(cv, ContactColumn.EMAIL.columnName, contactEmail);
					putNullable(cv, ContactColumn.FACEBOOK.columnName, contactFacebook);
					putNullable(cv, ContactColumn.GOOGLEPLUS.columnName, contactGPlus);
					putNullable(cv, ContactColumn.TWITTER.columnName, contactTwitter);
					putNullable(cv, ContactColumn.LINKEDIN.columnName, contactLiNkDin);
					putNullable(cv, ContactColumn.SKYPE.columnName, contactSkype);
					putNullable(cv, ContactColumn.ICQ.columnName, contactIcq);
					putNullable(cv, ContactColumn.WINDOWSLIVE.columnName, contactWInLive);
					putNullable(cv, ContactColumn.EXTERNALID.columnName, externaUid);
					putNullable(cv, ContactColumn.WEBSITE.columnName, contactWebsite);
					cv.put(ContactColumn.TYPE.columnName, contactType);
					// PICID is NOT NULL, so -1 stands for "no image" instead of NULL.
					cv.put(ContactColumn.PICID.columnName, photoDbId);
					cv.put(ContactColumn.DEFAULTPIC.columnName, contactDefaultPic);

					long newContactId = -1;

					// A favorite without an external id is not stored at all: it gets no contact,
					// no recent and no map entry.
					if (!AppManager.isNullOrEmpty(externaUid)) {
						newContactId = db.insert("contacts", null, cv);
					}

					if (newContactId != -1) {
						extIdContactIdMap.put(externaUid, newContactId);
					}

					// and now, the recent for the favorite.
					if (newContactId != -1 && !AppManager.isNullOrEmpty(legFav.getRealTimeStamp())) {
						// The timestamp must be a decimal number. Anything else throws
						// NumberFormatException, which aborts the migration with the version still
						// at 0.
						long legFavTempTime = Long.parseLong(legFav.getRealTimeStamp());

						ContentValues cv5 = new ContentValues();
						cv5.put(RecentColumn.TIMESTAMP.columnName, legFavTempTime);
						cv5.put(RecentColumn.CONTACTID.columnName, newContactId);
						cv5.put(RecentColumn.TYPE.columnName, 0);

						db.insert("recents", null, cv5);
					}
				}

				// store the order of the legacy favorites (status 2) whose contact was imported above
				ArrayList<DTOContact> legRecs = UIManager.getInstance().loadFavoriteContacts();
				// Favorites are only written for legacy favorites whose external id matches a
				// contact imported above. Other favorites are dropped.
				for (DTOContact legRi : legRecs) {
					// turn internal type to external store id
					String contactNsp = legRi.getcNamespace();
					String contactName = legRi.getName();
					String contactPrime = legRi.getTel();

					int contactType;
					if (legRi.isA(4)) {
						contactType = ContactSource.LOCALCONTACT.code;
					} else {
						contactType = ContactSource.RESOLVER.code;
					}

					String externaUid = null;

					// The id is derived exactly as in the first loop, so the keys line up with
					// extIdContactIdMap.
					switch (contactType) {
					case 1:
						// identified by a hash of name@namespace
						externaUid = HashUtil.md5(contactName.concat("@").concat(contactNsp));
						break;
					case 2:
						if (AppManager.isNullOrEmpty(contactPrime)) {
							// without a phone number, look up by name alone
							externaUid = ContactLookupUtil.findLookupKeyByName(contactName);
						} else {
							externaUid = ContactLookupUtil.findLookupKeyByNameAndPhone(contactName, contactPrime);
						}
						break;
					}

					// now simply grab the DB uid we already have.
					if (!AppManager.isNullOrEmpty(externaUid) && extIdContactIdMap.containsKey(externaUid)) {
						// The legacy list order becomes favorites.id. That column is not a key, so
						// duplicate positions are kept.
						int legacyFavsSortId = legRi.getFavoriteListOrder();

						ContentValues cv4 = new ContentValues();
						cv4.put(FavoriteColumn.CONTACTID.columnName, extIdContactIdMap.get(externaUid));
						cv4.put(FavoriteColumn.SORTID.columnName, legacyFavsSortId);

						db.insert("favorites", null, cv4);
					}
				}

				// The UI lists are reloaded once the new tables hold the imported rows.
				UIManager.getInstance().refreshRecents();
				UIManager.getInstance().refreshFavorites();

				// before ultimately saying that migration has been done, lets delete images too.
				File pathToImages = Application.getContext().getDir("images", Context.MODE_PRIVATE);
				// list() returns null if the directory cannot be read. delete() results are
				// ignored, so files that fail to delete remain.
				String[] imageFilenames = pathToImages.list();

				if (imageFilenames != null) {
					for (String imageFile : imageFilenames) {
						File fNow = new File(pathToImages, imageFile);
						fNow.delete();
					}
				}

				// This is written last, so any exception above leaves the version at 0.
				PreferenceStore.putString("CallmyNameCurrentDatabaseVersion", "1");
			break;
		}
	}

	/**
	 * First-time creation of database schema.
	 * @param database The SQLiteDatabase that should be used.
	 */
	@Override
	public final void onCreate(SQLiteDatabase database) {

		// Create the contacts table
		String createTableQuery = "CREATE TABLE contacts(";
		// Columns follow enum order, and the last constant closes the list with ")". For example,
		// this starts as: CREATE TABLE contacts( "id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
		// "extid" VARCHAR, ...
		for (ContactColumn item : ContactColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.type.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==ContactColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;

		}

		// execute
		database.execSQL(createTableQuery);

		// Create the images table
		createTableQuery = buildImagesTableSql();

		// execute
		database.execSQL(createTableQuery);

		// Create recents table
		createTableQuery = buildRecentsTableSql();

		// execute
		database.execSQL(createTableQuery);

		// Create favorites table
		createTableQuery = buildFavoritesTableSql();

		// execute
		database.execSQL(createTableQuery);

		// create views contacts order by recents and a separate view contacts order by favorites
		createTableQuery = "CREATE VIEW recents_extid"
				+ " AS select contacts."+ContactColumn.ID.columnName + " contactid, contacts."+ContactColumn.NAME.columnName
				+	" name, contacts." + ContactColumn.EXTERNALID.columnName + " extid, contacts."+ContactColumn.TYPE.columnName
				+	" ctype, recents." + RecentColumn.ID.columnName + " recentid, " + RecentColumn.TIMESTAMP.columnName
				+ ", recents."+RecentColumn.TYPE.columnName + " rtype from contacts,recents where contacts."
				+ ContactColumn.ID.columnName +" = recents."+RecentColumn.CONTACTID.columnName;
		// The view exposes contactid, name, extid, ctype, recentid, timestamp and rtype. timestamp
		// is unqualified because only recents has that column.
		database.execSQL(createTableQuery);

		// The view exposes favorites.id (the sort position), name, extid, ctype and contactid.
		createTableQuery = "CREATE VIEW favorites_extid"
				+ " AS select favorites."+FavoriteColumn.SORTID.columnName+", contacts."+ContactColumn.NAME.columnName + " name, contacts."
				+ContactColumn.EXTERNALID.columnName
				+ ", contacts."+ ContactColumn.TYPE.columnName + " ctype, favorites."+FavoriteColumn.CONTACTID.columnName
				+ " from contacts, favorites where contacts."
				+ ContactColumn.ID.columnName +" = favorites." + FavoriteColumn.CONTACTID.columnName;
		database.execSQL(createTableQuery);

		// triggers deleting contacts that are no longer referenced by favorites or recents
		createTableQuery = "CREATE TRIGGER \"contact_favorites_removal\" AFTER DELETE ON \"favorites\" BEGIN "
				+ "DELETE FROM contacts WHERE "+ContactColumn.ID.columnName+" NOT IN (SELECT "+RecentColumn.CONTACTID.columnName+" FROM recents)"
				+ " AND "+ContactColumn.ID.columnName+" NOT IN (SELECT "+FavoriteColumn.CONTACTID.columnName+" FROM favorites); "
				+ "END";
		// Deleting any favorite or recent removes every contact that neither table references, not
		// only the deleted row's contact. Contacts referenced only from recents_clg, socialassocs
		// or contacts_extended are removed as well, and their images rows are left behind.
		database.execSQL(createTableQuery);

		createTableQuery = "CREATE TRIGGER \"contact_recents_removal\" AFTER DELETE ON \"recents\" BEGIN "
				+ "DELETE FROM contacts WHERE "+ContactColumn.ID.columnName+" NOT IN (SELECT "+RecentColumn.CONTACTID.columnName+" FROM recents)"
				+ " AND "+ContactColumn.ID.columnName+" NOT IN (SELECT "+FavoriteColumn.CONTACTID.columnName+" FROM favorites); "
				+ "END";
		// The same cleanup runs on recents deletes, so a contact lives only while a favorite or
		// recent points to it.
		database.execSQL(createTableQuery);

		// Create the large images table
		String imagesLargeTableSql = buildImagesLargeTableSql();
		database.execSQL(imagesLargeTableSql);

		// Create the suggestions contacts table
		String suggestionsContactsTableSql = buildSuggestionsContactsTableSql();
		database.execSQL(suggestionsContactsTableSql);

		// Create the extended contacts table
		String extContactsTableSql = buildContactsExtendedTableSql();
		database.execSQL(extContactsTableSql);

		// Create the new table for social media associations
		String socialAssocsSql = buildSocialAssocsTableSql();
		database.execSQL(socialAssocsSql);

		// Create the call log recents table
		String recentsClgTableSql = buildRecentsClgTableSql();
		database.execSQL(recentsClgTableSql);

		// Create new tables for social cashing.
		String socialCashingTableSql = buildSocialCashingTableSql();
		database.execSQL(socialCashingTableSql);

		String socialCashingImagesTableSql = buildSocialCashingImagesTableSql();
		database.execSQL(socialCashingImagesTableSql);

		// Only onCreate sets this, so it is true only when this helper has just built a fresh
		// database.
		allowsMigrationSkip = true;
	}

	/**
	 * Called when the database is opened.
	 * @param sqliteDb The SQLiteDatabase that is being opened.
	 */
	@Override
	public final void onOpen(SQLiteDatabase sqliteDb) {
		super.onOpen(sqliteDb);
	}

	/**
	 * Upgrade the existing database to a newer schema. Used to add additional columns and tables.
	 * @param sqliteDb The SQLiteDatabase that should be used for running the queries required to upgrade the existing schema.
	 * @param fromVersion The old schema version, used to detect which migration steps have to be run.
	 * @param toVersion The new schema version.
	 */
	@Override
	public final void onUpgrade(SQLiteDatabase sqliteDb, int fromVersion, int toVersion) {
		// The steps are cumulative: from version 1 all of them run in order. The first exception
		// skips every later step.
		try {
			// Upgrade the tables to schema version 2
			if (fromVersion < 2) {
				// ALTER ADD COLUMN appends the column at the end. SEARCHTAGS is the last
				// ContactColumn, so fresh and upgraded tables have the same layout.
				String upgradeTableQuery = "ALTER TABLE contacts ADD COLUMN \""+ ContactColumn.SEARCHTAGS.columnName + "\" " + ContactColumn.SEARCHTAGS.type.toString();
				sqliteDb.execSQL(upgradeTableQuery);
			}

			// Upgrade the tables to schema version 3
			if (fromVersion < 3) {
				// DEFAULT 1 marks existing rows as shown, matching the default that
				// buildRecentsTableSql adds.
				String upgradeTableQuery = "ALTER TABLE recents ADD COLUMN \""+ RecentColumn.SHOW.columnName + "\" " + RecentColumn.SHOW.type.toString() + " DEFAULT 1";
				sqliteDb.execSQL(upgradeTableQuery);

				String socialAssocsSql = buildSocialAssocsTableSql();
				sqliteDb.execSQL(socialAssocsSql);
			}

			// Upgrade the tables to schema version 4
			if (fromVersion < 4) {
				String recentsClgTableSql = buildRecentsClgTableSql();
				sqliteDb.execSQL(recentsClgTableSql);
			}

			// Upgrade the tables to schema version 7
			if (fromVersion < 7) {
				// drop any previous versions of the tables first; errors are ignored
				try {
					// Both tables are recreated from scratch, so any cached rows from before
					// version 7 are discarded.
					sqliteDb.execSQL("DROP TABLE IF EXISTS socialcashing");
					sqliteDb.execSQL("DROP TABLE IF EXISTS socialcashingimages");
				}
				catch (Exception dex)
				{
					;
				}

				// now let's write this up.
				String socialCashingTableSql = buildSocialCashingTableSql();
				sqliteDb.execSQL(socialCashingTableSql);

				String socialCashingImagesTableSql = buildSocialCashingImagesTableSql();
				sqliteDb.execSQL(socialCashingImagesTableSql);
			}
		}
		catch (Exception exception) {
			// log the error and leave the schema as it is
			DebugLog.logErrorWithTrace(this, "Error on onUpgrade. QA cycle?", exception);
		}
	}

	/**
	 * Managed downgrades of the database.
	 * @param db Instance of the SQLiteDatabase.
	 * @param oldVersion The old schema version.
	 * @param newVersion The new schema version.
	 */
	@Override
	public final void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// downgrades are ignored
	}

	/**
	 * Build the CREATE TABLE command for the suggestions_contacts table, with the columns of the contacts table.
	 * @return The sql query.
	 */
	private static String buildSuggestionsContactsTableSql() {
		// suggestions_contacts is only built in onCreate. A new ContactColumn reaches it only on
		// fresh installs.
		String createTableQuery = "CREATE TABLE suggestions_contacts(";
		for (ContactColumn item : ContactColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.type.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==ContactColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;

		}

		return createTableQuery;
	}

	/**
	 * Create the SQL necessary to add a new Image table.
	 * @return The completed sql string.
	 */
	private static String buildImagesTableSql() {
		// Create the images table
		String createTableQuery = "CREATE TABLE images(";
		// This produces: CREATE TABLE images( "id" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,
		// "width" INTEGER, "height" INTEGER, "data" BLOB).
		for (ImageColumn item : ImageColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.type.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==ImageColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;

		}

		return createTableQuery;

	}

	/**
	 * Create the SQL necessary to add the socialcashing table to the database.
	 * @return The completed sql string.
	 */
	private static String buildSocialCashingTableSql() {
		String createTableQuery = "CREATE TABLE socialcashing(";

		// Columns follow the declaration order of FeedColumn and read its columnType field.
		for ( FeedColumn item : FeedColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.columnType.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==FeedColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;
		}

		return createTableQuery;
	}

	/**
	 * Create the SQL necessary to add the socialcashingimages table to the database.
	 * @return The complete sql string.
	 */
	private static String buildSocialCashingImagesTableSql() {
		String createTableQuery = "CREATE TABLE socialcashingimages(";

		// Columns follow the declaration order of ImageColumn2.
		for ( ImageColumn2 item : ImageColumn2.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.columnType.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==ImageColumn2.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;
		}

		return createTableQuery;
	}

	/**
	 * Build the sql string for a table for large images.
	 * @return The complete sql string for creating the table.
	 */
	private static String buildImagesLargeTableSql() {
		// Create the images table
		String createTableQuery = "CREATE TABLE images_large(";
		// id is neither a key nor autoincrement here, so callers supply it and the schema does not
		// enforce uniqueness.
		for (ImageLargeColumn item : ImageLargeColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.type.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==ImageColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;

		}

		return createTableQuery;

	}

	/**
	 * Build the CREATE TABLE SQL-compliant string to create Recents table.
	 * @return The string of sql for recents table.
	 */
	private static String buildRecentsTableSql() {

		// Recents
		String createTableQuery = "CREATE TABLE recents(";
		for (RecentColumn item : RecentColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.type.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add default value
			if (item==RecentColumn.SHOW) {
				// This must match the DEFAULT 1 used by the version 3 ALTER, so new and upgraded
				// rows behave alike.
				itemSpecQuery = itemSpecQuery.concat(" DEFAULT 1");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==RecentColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;

		}

		return createTableQuery;
	}

	/**
	 * Build the CREATE TABLE string for the recents_clg table, with the columns of the recents table.
	 * @return The string to create the recents_clg table.
	 */
	private static String buildRecentsClgTableSql() {

		// Recents
		String createTableQuery = "CREATE TABLE recents_clg(";
		// This has the same columns as recents. The triggers do not look at this table.
		for (RecentColumn item : RecentColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.type.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add default value
			if (item==RecentColumn.SHOW) {
				itemSpecQuery = itemSpecQuery.concat(" DEFAULT 1");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==RecentColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;

		}

		return createTableQuery;
	}

	/**
	 * Build the CREATE command for the Favorites Table.
	 * @return The formatted query.
	 */
	private static String buildFavoritesTableSql() {
		// Favorites
		String createTableQuery = "CREATE TABLE favorites(";
		// No column is a primary key, so favorites rows are addressed only by SQLite's rowid.
		for (FavoriteColumn item : FavoriteColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.type.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==FavoriteColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;

		}

		return createTableQuery;
	}

	/**
	 * Build the CREATE TABLE SQL string for the social associations table.
	 * @return The sql query.
	 */
	private static String buildSocialAssocsTableSql() {
		String createTableQuery = "CREATE TABLE socialassocs(";
		// Only _id is a key, so several rows may link one contact to the same network.
		for (SocialAssocColumn item : SocialAssocColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.type.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==SocialAssocColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;
		}

		return createTableQuery;
	}

	/**
	 * Build the CREATE TABLE SQL string for the contacts_extended table.
	 * @return The create table query string.
	 */
	private static String buildContactsExtendedTableSql() {
		String createTableQuery = "CREATE TABLE contacts_extended(";
		// There is no key column. Several rows may share contactid, eid and subid.
		for (ContactsExtendedColumn item : ContactsExtendedColumn.values()) {
			// name and type
			String itemSpecQuery = createTableQuery.concat(" \"" + item.columnName + "\"");
			itemSpecQuery = itemSpecQuery.concat(" " + item.type.toString());

			// is it primary key?
			if (item.primaryKey == true) {
				itemSpecQuery = itemSpecQuery.concat(" PRIMARY KEY");
			}

			// is it autoincrement
			if (item.autoIncrement == true) {
				itemSpecQuery = itemSpecQuery.concat(" AUTOINCREMENT");
			}

			// is it not null
			if (item.nullable == false) {
				itemSpecQuery = itemSpecQuery.concat(" NOT NULL");
			}

			// add comma or closing bracket
			itemSpecQuery = itemSpecQuery.concat(item.ordinal()==ContactsExtendedColumn.values().length-1 ? ")" : ",");

			// the spec already holds the whole query so far
			createTableQuery = itemSpecQuery;
		}

		return createTableQuery;
	}

	/**
	 * Requests for a database close.
	 */
	@Override
	public final synchronized void close() {

		// These are closed before this helper's own connection.
		ContactsManager.getInstance().close();

		AppManager.closeQuietly(SocialCacheDatabase.getInstance());

		// This closes the connection stored by migrateLegacyContacts. super.close() then releases
		// whatever the helper itself still holds.
		if (database != null && database.isOpen()) {
			database.close();
		}

		// finally, the whole DBHelper itself
		try {
			// Failures here are logged, not thrown, so callers of close() never see them.
			super.close();
		}
		catch (Exception ex) {
			DebugLog.logErrorWithTrace(this, "DatabaseManager Failed closing database with exception", ex);
		}

	}

	/**
	 * Puts the value under the key, or puts null when the value is null or empty.
	 * @param cv The values to fill.
	 * @param key The column name.
	 * @param value The value to store.
	 */
	public synchronized static void putNullable(ContentValues cv, String key, String value) {
		// Both null and "" are stored as SQL NULL, so an empty string never reaches the table.
		if (!AppManager.isNullOrEmpty(value)) {
			cv.put(key, value);
		} else {
			cv.putNull(key);
		}
	}


	/**
	 * Join the items with ", " in between, so that {"a", "b", "c"} becomes "a, b, c".
	 * @param inputArray The strings to join.
	 * @return A comma separated string.
	 */
	public static String joinWithComma(String... inputArray) {
		// With no arguments the result is "". A null item is appended as the text "null".
		String outputString = "";

		for (int iterator = 0; iterator < inputArray.length; iterator++) {
			outputString = outputString + (iterator == 0 ? "" : ", ") + inputArray[iterator];
		}

		return outputString;
	}
}
