package com.lanleto.logic.contacts;

/**
 * An enum type listing the columns in the favorites table as identified in the current database schema.
 */
public enum FavoriteColumn {

	/**
	 * Sort identifier. This column identifies the position on the favorites list.
	 */
	SORTID("id", ColumnType.INTEGER, false),

	/**
	 * Contact identifier, referring to id in the contacts table.
	 */
	CONTACTID("contactid", ColumnType.INTEGER, true);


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
	 * Enum constructor.
	 * @param columnName Name of the column.
	 * @param type Type of the column.
	 * @param nullable Whether this column will accept null values in the table.
	 */
	FavoriteColumn (String columnName, ColumnType type, boolean nullable) {
		// The favorites table has no key. SORTID is stored in a column named "id", holds the list
		// position and must not be null, while contactid may be null.
		this.columnName = columnName;
		this.type = type;
		this.primaryKey = false;
		this.autoIncrement = false;
		this.nullable = nullable;
	}
}
