/*
 * Describes the columns of the feed table: each constant carries its SQL column name, a
 * ColumnType, and whether the column is the primary key, auto-incremented and nullable. qualify
 * builds the table-prefixed form of a column name.
 */
package com.lanleto.logic.contacts;

public enum FeedColumn {
    /**
     * ID is the only primary-key and auto-increment column; only the last three columns (image
     * URL, text and feed URL) accept null.
     */
    ID("id", ColumnType.INTEGER, true, true, false), 
    CONTACT_ID("contactid", ColumnType.VARCHAR, false, false, false), 
    SOCIALNETWORK("socialnetid", ColumnType.INTEGER, false, false, false), 
    FEED_TYPE("feedtype", ColumnType.INTEGER, false, false, false), 
    FEED_TIMESTAMP("feedtime", ColumnType.LONG, false, false, false), 
    IMAGE_URL("imageurl", ColumnType.VARCHAR, false, false, true), 
    FEED_TEXT("feedtext", ColumnType.VARCHAR, false, false, true), 
    FEED_URL("feedurl", ColumnType.VARCHAR, false, false, true);

    public String columnName;
    ColumnType columnType;
    boolean primaryKey;
    boolean autoIncrement;
    boolean nullable;
    
    /**
     * Joins table and column with a dot, so qualify("feeds") on FEED_TEXT gives "feeds.feedtext";
     * String.valueOf turns a null table name into the text "null".
     */
    public final String qualify(String tableName) {
        return new StringBuilder(String.valueOf(tableName)).append(".").append(columnName).toString();
    }
    
    FeedColumn(String columnName, ColumnType columnType, boolean primaryKey, boolean autoIncrement, boolean nullable) {
        this.columnName = columnName;
        this.columnType =  columnType;
        this.primaryKey = primaryKey;
        this.autoIncrement = autoIncrement;
        this.nullable = nullable;
    }
}
