package com.lanleto.logic.contacts;

/**
 * An enum type listing the columns in the contacts table.
 */
public enum ContactColumn {

	/**
	 * Primary key of contacts database.
	 */
	ID("id", ColumnType.INTEGER, true, true, false),

	/**
	 * The external identifier for the contact.
	 */
	EXTERNALID("extid", ColumnType.VARCHAR, false, false, true),

	/**
	 * The roid of the contact.
	 */
	ROID("roid", ColumnType.VARCHAR, false, false, true),

	/**
	 * Source of the contact.
	 */
	SOURCE("source", ColumnType.VARCHAR, false, false, true),

	/**
	 * Type of the contact, a ContactSource code.
	 */
	TYPE("type", ColumnType.INTEGER, false, false, true),

	/**
	 * Name of the contact.
	 */
	NAME("name", ColumnType.VARCHAR, false, false, true),

	/**
	 * Namespace of the contact.
	 */
	CNAMESPACE("cnamespace", ColumnType.VARCHAR, false, false, true),

	/**
	 * Standard formatted "main" phone number.
	 */
	PHONE("phone", ColumnType.VARCHAR, false, false, true),

	/**
	 * Displayed phone number.
	 */
	DISPLAYPHONE("displayphone", ColumnType.VARCHAR, false, false, true),

	/**
	 * Displayed full name of the contact.
	 */
	DISPLAYNAME("displayname", ColumnType.VARCHAR, false, false, true),

	/**
	 * Email of the contact.
	 */
	EMAIL("email", ColumnType.VARCHAR, false, false, true),

	/**
	 * Address of the contact.
	 */
	ADDRESS("address", ColumnType.VARCHAR, false, false, true),

	/**
	 * Website url of the contact.
	 */
	WEBSITE("website", ColumnType.VARCHAR, false, false, true),

	/**
	 * Skype ID of the contact.
	 */
	SKYPE("skype", ColumnType.VARCHAR, false, false, true),

	/**
	 * Windows Live name of the contact.
	 */
	WINDOWSLIVE("windowslive", ColumnType.VARCHAR, false, false, true),

	/**
	 * Twitter name of the contact.
	 */
	TWITTER("twitter", ColumnType.VARCHAR, false, false, true),

	/**
	 * Facebook name of the contact.
	 */
	FACEBOOK("facebook", ColumnType.VARCHAR, false, false, true),

	/**
	 * Google plus name of the contact.
	 */
	GOOGLEPLUS("googleplus", ColumnType.VARCHAR, false, false, true),

	/**
	 * LinkedIn name of the contact.
	 */
	LINKEDIN("linkedin", ColumnType.VARCHAR, false, false, true),

	/**
	 * ICQ of the contact.
	 */
	ICQ("icq", ColumnType.VARCHAR, false, false, true),

	/**
	 * Flag to indicate whether the contact has a default picture.
	 */
	DEFAULTPIC("defaultpic", ColumnType.INTEGER, false, false, true),

	/**
	 * Image ID as a foreign key in the images table.
	 */
	PICID("pic", ColumnType.INTEGER, false, false, false),

	/**
	 * Additional tags to use when searching for this contact.
	 */
	SEARCHTAGS("searchtags", ColumnType.VARCHAR, false, false, true);

	/**
	 * Enum constructor.
	 * @param columnName Name of the column.
	 * @param type Type of the column.
	 * @param primaryKey Whether this column is the primary key for the table.
	 * @param autoIncrement Whether this column autoincrement in the table.
	 * @param nullable Whether this column will accept null values in the table.
	 */
	ContactColumn (String columnName, ColumnType type, boolean primaryKey, boolean autoIncrement, boolean nullable) {
		// Declaration order is column order in both contacts and suggestions_contacts. A new
		// column belongs at the end, with an ALTER step in onUpgrade, because ALTER appends.
		// AUTOINCREMENT requires an INTEGER primary key, as on ID. PICID is the only NOT NULL data
		// column, which is why the migration stores -1 when there is no picture. The values of
		// TYPE are ContactSource codes, exposed as ctype by both views.
		this.columnName = columnName;
		this.type = type;
		this.primaryKey = primaryKey;
		this.autoIncrement = autoIncrement;
		this.nullable = nullable;
	}

	/**
	 * @return The fully qualified column name
	 */
	public String qualify(String table) {
		// For example, EXTERNALID.qualify("contacts") returns "contacts.extid". No quoting is
		// added.
		return table + "." + this.columnName;
	}

	/**
	 * OBJECTS contain the name of the column.
	 */
	public String columnName;

	/**
	 * OBJECTS contain the column data type.
	 */
	public ColumnType type;

	/**
	 * OBJECTS contain whether the current column is a primary key.
	 */
	public boolean primaryKey;

	/**
	 * OBJECTS contain whether the current column is an auto increment key.
	 */
	public boolean autoIncrement;

	/**
	 * OBJECTS contain whether the current column accepts null values.
	 */
	public boolean nullable;
}
