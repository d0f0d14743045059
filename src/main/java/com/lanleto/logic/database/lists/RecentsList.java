/*
 * Holds the recents cursor, which RecentsLoader fills in the background, and turns rows into
 * RecentItem values by fixed column positions. The constructor starts the first load and refresh
 * starts another; each completion swaps in the new cursor, recounts and notifies the ListListener.
 * Until the first load finishes, cursor is null and getCount returns 0, because the base class has
 * no query for the RECENTS section.
 */
package com.lanleto.logic.database.lists;

import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.database.cursor.BaseCursorList;
import com.lanleto.logic.database.cursor.LoadListener;

public final class RecentsList extends BaseCursorList implements LoadListener {
    private int nameColumn;
    private int externalIdColumn;
    private int typeColumn;
    private int pictureIdColumn;
    private int fullNameColumn;
    private int internalContactIdColumn;
    private int timestampColumn;
    private int callTypeColumn;
    private int namespaceColumn;
    private int phoneColumn;
    private int displayPhoneColumn;
    private int recentIdColumn;
    private RecentsLoader loader;
    
    public RecentsList() {
        super(ContactSection.RECENTS);
        // These positions must match the column order of the cursor returned by getRecentsCursor:
        // 0 name through 11 recent id.
        this.nameColumn = 0;
        this.externalIdColumn = 1;
        this.typeColumn = 2;
        this.pictureIdColumn = 3;
        this.fullNameColumn = 4;
        this.internalContactIdColumn = 5;
        this.timestampColumn = 6;
        this.callTypeColumn = 7;
        this.namespaceColumn = 8;
        this.phoneColumn = 9;
        this.displayPhoneColumn = 10;
        this.recentIdColumn = 11;
        // Passes itself both as owner and as LoadListener, so onLoadFinished below runs when each
        // query completes.
        this.loader = new RecentsLoader(this, this);
    }

    /**
     * Builds a fresh RecentItem per call; the cursor must already be loaded and position must lie
     * within 0..getCount()-1.
     */
    public final RecentItem getRecentAt(int position) {
        RecentItem item = new RecentItem(this);
        this.cursor.moveToPosition(position);
        item.setNamespace(this.cursor.getString(this.namespaceColumn));
        item.setName(this.cursor.getString(this.nameColumn));
        item.setInternalContactId(this.cursor.getInt(this.internalContactIdColumn));
        item.setFullName(this.cursor.getString(this.fullNameColumn));
        item.setPhone(this.cursor.getString(this.phoneColumn));
        item.setDisplayPhone(this.cursor.getString(this.displayPhoneColumn));
        item.setType(this.cursor.getInt(this.typeColumn));
        item.setRecentId(this.cursor.getInt(this.recentIdColumn));
        item.setCallType(this.cursor.getInt(this.callTypeColumn));
        item.setTimestamp(this.cursor.getLong(this.timestampColumn));
        item.setPictureId(this.cursor.getInt(this.pictureIdColumn));
        item.setExternalId(this.cursor.getString(this.externalIdColumn));
        return item;
    }
    
    /**
     * The base refresh does nothing; the reload runs asynchronously and reports back through
     * onLoadFinished.
     */
    @Override
    public final void refresh() {
        super.refresh();
        this.loader.startLoad();
    }
    
    /**
     * Takes the loader's cursor, caches its count and notifies the listener so it can redraw.
     */
    @Override
    public final void onLoadFinished() {
        this.cursor = loader.getCursor();
        this.count = this.cursor.getCount();
        notifyListener();
    }
}
