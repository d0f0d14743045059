package com.lanleto.logic.contacts;

/**
 * Columns in the images table.
 */
public enum ImageColumn {

	/**
	 * Primary key of the images table.
	 */
	ID("id", ColumnType.INTEGER, true, true, false),

	/**
	 * Picture image width.
	 */
	WIDTH("width", ColumnType.INTEGER, false, false, true),

	/**
	 * Picture image height.
	 */
	HEIGHT("height", ColumnType.INTEGER, false, false, true),

	/**
	 * Picture data.
	 */
	DATA("data", ColumnType.BLOB, false, false, true);


	/*
	 ** Fields
	 */

	/**
	 * OBJECTS contain the column name.
	 */
	String columnName;

	/**
	 * OBJECTS contain the column type.
	 */
	ColumnType type;

	/**
	 * OBJECTS contain whether the column is a primary key.
	 */
	boolean primaryKey;

	/**
	 * OBJECTS contain whether the column is automatic incremental.
	 */
	boolean autoIncrement;

	/**
	 * OBJECTS contain whether the column accepts null.
	 */
	boolean nullable;


	/**
	 * Declaration order defines the images table. ID is the only NOT NULL column and, as an
	 * INTEGER PRIMARY KEY with AUTOINCREMENT, gets its value from SQLite when none is given.
	 */
	ImageColumn (String columnName, ColumnType type, boolean primaryKey, boolean autoIncrement, boolean nullable) {
		this.columnName = columnName;
		this.type = type;
		this.primaryKey = primaryKey;
		this.autoIncrement = autoIncrement;
		this.nullable = nullable;
	}
}
