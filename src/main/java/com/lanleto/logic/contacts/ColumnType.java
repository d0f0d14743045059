package com.lanleto.logic.contacts;

/**
 * Used to know the type of the columns in the structures.
 */
public enum ColumnType {
	/**
	 * Is an integer.
	 */
	INTEGER,
	/**
	 * Is a variable character length.
	 */
	VARCHAR,
	/**
	 * Is a long.
	 */
	LONG,
	/**
	 * Is a blob.
	 */
	BLOB
}
