package com.lanleto.logic.contacts;

/**
 * An enum type listing the columns in the recents tables as identified in the current database schema.
 */
public enum RecentColumn {

	/**
	 * Primary key of the recents table.
	 */
	ID("id", ColumnType.INTEGER, true, true, false),

	/**
	 * Contact identifier, which is a reference from id in the contacts table.
	 */
	CONTACTID("contactid", ColumnType.INTEGER, false, false, true),

	/**
	 * Timestamp of the recent.
	 */
	TIMESTAMP("timestamp", ColumnType.LONG, false, false, true),

	/**
	 * Type of the recent.
	 */
	TYPE("type", ColumnType.INTEGER, false, false, true),

	/**
	 * Flag telling whether the recent is shown.
	 */
	SHOW("show", ColumnType.INTEGER, false, false, true);


	/*
	 * Fields.
	 */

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


	/**
	 * @param columnName Name of the column.
	 * @param type Type of the column.
	 * @param primaryKey Whether this column is the primary key for the table.
	 * @param autoIncrement Whether this column autoincrement in the table.
	 * @param nullable Whether this column will accept null values in the table.
	 */
	RecentColumn (String columnName, ColumnType type, boolean primaryKey, boolean autoIncrement, boolean nullable) {
		// These columns build both recents and recents_clg. SHOW must stay last, since version 3
		// appends it by ALTER. The LONG type name contains no "INT", so under SQLite affinity
		// rules TIMESTAMP gets NUMERIC affinity, not INTEGER. ID is the only NOT NULL column.
		this.columnName = columnName;
		this.type = type;
		this.primaryKey = primaryKey;
		this.autoIncrement = autoIncrement;
		this.nullable = nullable;
	}

	/**
	 * @return The fully qualified column name.
	 */
	public String qualify(String table) {
		// For example, TIMESTAMP.qualify("recents") returns "recents.timestamp".
		return table + "." + this.columnName;
	}
}
