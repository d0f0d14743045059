package com.lanleto.logic.contacts;

/**
 * Columns in the images large table.
 */
public enum ImageLargeColumn {

	/**
	 * Id of the image.
	 */
	ID("id", ColumnType.INTEGER, false),

	/**
	 * Picture image width.
	 */
	WIDTH("width", ColumnType.INTEGER, true),

	/**
	 * Picture image height.
	 */
	HEIGHT("height", ColumnType.INTEGER, true),

	/**
	 * Picture data.
	 */
	DATA("data", ColumnType.BLOB, true);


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
	 * No column is a key, and only id is NOT NULL. The ids come from the caller, so images_large
	 * may hold repeated ids.
	 */
	ImageLargeColumn (String columnName, ColumnType type, boolean nullable) {
		this.columnName = columnName;
		this.type = type;
		this.primaryKey = false;
		this.autoIncrement = false;
		this.nullable = nullable;
	}
}
