/*
 * Lists the columns of an image table with their SQL names, types and key flags; qualify returns a
 * column name prefixed by a table name and a dot.
 */
package com.lanleto.logic.contacts;

public enum ImageColumn2 {
    /**
     * ID is the only primary-key and auto-increment column.
     */
    ID("id", ColumnType.INTEGER, true, true), 
    URL("imageurl", ColumnType.VARCHAR, false, false), 
    WIDTH("width", ColumnType.INTEGER, false, false), 
    HEIGHT("height", ColumnType.INTEGER, false, false), 
    SIZE("size", ColumnType.LONG, false, false), 
    BLOB("blob", ColumnType.BLOB, false, false);
    
    public String columnName;
    ColumnType columnType;
    boolean primaryKey;
    boolean autoIncrement;
    boolean nullable;
    
    public final String qualify(String tableName) {
        return new StringBuilder(String.valueOf(tableName)).append(".").append(columnName).toString();
    }
    
    /**
     * Takes no nullable argument, so every image column, BLOB included, is marked not nullable.
     */
    ImageColumn2(String columnName, ColumnType columnType, boolean primaryKey, boolean autoIncrement) {
        this.columnName = columnName;
        this.columnType = columnType;
        this.primaryKey = primaryKey;
        this.autoIncrement = autoIncrement;
        this.nullable = false;
    }
}
