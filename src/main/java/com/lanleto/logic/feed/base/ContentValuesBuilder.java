package com.lanleto.logic.feed.base;

import android.content.ContentValues;

import java.io.Serializable;

/**
 * All classes that in their business sense represents data that can be saved in
 * the applications database should extend this class.
 * 
 */
public abstract class ContentValuesBuilder implements Serializable {

	/**
	 * Helping method for possible appending a non null value to the contentvalues
	 * object. Will return the same object untouched if value is null.
	 * @param contentValues the contentvalues object where to add the value, never null
	 * @param columnName the column name to add to contentvalues object.
	 * @param value a value that is either non null (to be appended) or null
	 * @return the untouched contentvalues object if value is null, else an object
	 * that has appended the new key-value pair.
	 */
	protected static ContentValues putNonNull(ContentValues contentValues, String columnName, String value) {
		// A null container, column or value makes this a no-op, so callers can pass optional
		// fields without checking them first.
		if (contentValues != null && columnName != null && value != null) {
			contentValues.put(columnName, value);
		}
		// The same instance passed in is returned, so callers may ignore the result.
		return contentValues;
	}

	/**
	 * Save a column with a integer value.
	 * 
	 * @param contentValues
	 *            the contentvalues object where to add the value, never null
	 * @param columnName
	 *            the column name to add to contentvalues object.
	 * @param value
	 *            the column value
	 * @return the untouched contentvalues object if columnName is null, else an
	 *         object that has appended the new key-value pair.
	 */
	protected static ContentValues putNonNull(ContentValues contentValues, String columnName, int value) {
		// Only the container and column are checked; an int cannot be null, so the value is always
		// written when both are present.
		if (contentValues != null && columnName != null) {
			contentValues.put(columnName, value);
		}
		return contentValues;
	}
}
