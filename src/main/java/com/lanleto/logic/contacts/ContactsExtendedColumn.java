package com.lanleto.logic.contacts;

/**
 * An enum type listing the columns of the table that will hold the extended contacts.
 */
public enum ContactsExtendedColumn {

	/**
	 * The contact identifier.
	 */
	CONTACTID("contactid", ColumnType.INTEGER, false),

	/**
	 * The super type id.
	 */
	SUPERTYPEID("eid", ColumnType.INTEGER, false),

	/**
	 * The subtype id.
	 */
	SUBTYPEID("subid", ColumnType.INTEGER, false),

	/**
	 * Data position 1 for the reference contact.
	 */
	DATA1("data1", ColumnType.VARCHAR, true),

	/**
	 * Data position 2 for the reference contact.
	 */
	DATA2("data2", ColumnType.VARCHAR, true);


	/*
	 ** Fields.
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
	 * With no primary key, contactid, eid and subid are required, while data1 and data2 accept
	 * null.
	 */
	ContactsExtendedColumn (String columnName, ColumnType type, boolean nullable) {
		this.columnName = columnName;
		this.type = type;
		this.primaryKey = false;
		this.autoIncrement = false;
		this.nullable = nullable;
	}
}
