package com.lanleto.logic.contacts;

/**
 * An enum type listing the columns in the socialassocs table.
 */
public enum SocialAssocColumn {

	/**
	 * A unique incremented id.
	 */
	ID("_id", ColumnType.INTEGER, true, true, false),

	/**
	 * The contact identifier.
	 */
	CONTACTID("contactid", ColumnType.INTEGER, false, false, false),

	/**
	 * The social network.
	 */
	SOCIALNETWORKID("socialnetwork", ColumnType.INTEGER, false, false, false),

	/**
	 * The identity on the social network.
	 */
	SOCIALIDENT("identity", ColumnType.VARCHAR, false, false, true);


	/*
	 ** Fields
	 */

	/**
	 * OBJECTS contain the custom name for identifying the column in queries.
	 */
	public String columnName;

	/**
	 * OBJECTS contain the column type.
	 */
	public ColumnType type;

	/**
	 * OBJECTS contain whether the column is a primary key.
	 */
	public boolean primaryKey;

	/**
	 * OBJECTS contain whether the column is automatic incremental.
	 */
	public boolean autoIncrement;

	/**
	 * OBJECTS contain whether the column accepts null.
	 */
	public boolean nullable;


	/**
	 * AUTOINCREMENT is only valid in SQLite on an INTEGER PRIMARY KEY, so autoIncrement true
	 * requires primaryKey true and INTEGER. The identity column accepts null.
	 */
	SocialAssocColumn (String columnName, ColumnType type, boolean primaryKey, boolean autoIncrement, boolean nullable) {
		this.columnName = columnName;
		this.type = type;
		this.primaryKey = primaryKey;
		this.autoIncrement = autoIncrement;
		this.nullable = nullable;
	}
}
