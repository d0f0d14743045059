/*
 * Base for the DTOs here: an optional string id, a search text, and a close that clears the id.
 */
package com.lanleto.DTO;

public abstract class BaseDTO {
    protected String _id;
    protected String _searchText;

    public String getSearchText() {
        return _searchText;
    }

    public void setSearchText(String _searchText) {
        this._searchText = _searchText;
    }

    public BaseDTO(String id) {
        super();
        _id = id;
    }

    public BaseDTO() {
        super();
    }

    public String getId() {
        return _id;
    }

    public void close() {
        _id = null;
    }

    /**
     * Subclasses override this; the base version returns an empty string.
     */
    public String toJSON() {
        return "";
    }

    /**
     * Stores the number as decimal text, e.g. 42 becomes "42".
     */
    public void setId(long id) {
        this._id = String.valueOf(id);
    }
}
