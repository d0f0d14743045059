/*
 * Builds a two-section contact list: the first section joins search results (contactsCursor) with
 * device contacts (localCursor), the second shows autocomplete suggestions, and each non-empty
 * section starts with a header row. setFilterText reruns both first-section queries for a filter,
 * while requery and setSuggestionsCursor refresh the suggestions. The counts and flags these set
 * drive getCount and the index mapping in getContactAt, which builds each DTOContact from fixed
 * column positions of the matching cursor. getContactAt and setFilterText share SYNC_LOCK.
 */
package com.lanleto.logic.database.lists;

import android.database.Cursor;
import android.text.TextUtils;

import com.lanleto.DTO.DTOContact;
import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.contacts.ContactSource;
import com.lanleto.logic.contacts.ContactsManager;
import com.lanleto.logic.database.cursor.BaseCursorList;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;

import java.util.LinkedList;
import java.util.List;

public final class SelfManagedList extends BaseCursorList {
    /**
     * Assigned a string literal, so this is the interned "SYNC" instance; any code synchronizing
     * on that literal shares the monitor.
     */
    public static String SYNC_LOCK = "SYNC";
    
    /**
     * Device contacts matching the filter; columns read are 0 external id, 1 full name and 3 the
     * id used for email and URL lookup.
     */
    private Cursor localCursor;
    /**
     * Search results from searchContacts; their rows come before localCursor's in the first
     * section.
     */
    private Cursor contactsCursor;
    /**
     * Autocomplete contacts of the second section, replaced by requery and setSuggestionsCursor.
     */
    private volatile Cursor suggestionsCursor;
    /**
     * Row count of suggestionsCursor, cached whenever that cursor is replaced.
     */
    private int suggestionsCount;
    /**
     * Sum of the contactsCursor and localCursor rows, as set by updateFlags.
     */
    private int localCount;
    /**
     * Each flag is true when its section has at least one row, and adds one header row to
     * getCount.
     */
    private boolean hasLocal;
    private boolean hasSuggestions;
    /**
     * Row total without headers, rewritten on every getCount call.
     */
    private int totalCount;
    private String filterText;
    
    public SelfManagedList() {
        // The base SELFMANAGED case leaves the inherited cursor null; all rows live in the three
        // cursors below, so getCount is 0 until setFilterText or requery runs.
        super(ContactSection.SELFMANAGED);
        this.localCursor = null;
        this.contactsCursor = null;
        this.suggestionsCursor = null;
        this.localCount = 0;
        this.suggestionsCount = 0;
        this.hasLocal = false;
        this.hasSuggestions = false;
        this.totalCount = 0;
        this.filterText = null;
    }
    

    /**
     * Maps a flat index onto the sections. Example with 2 contacts, 3 local and 4 suggestions: 0
     * is the local header, 1-2 are contacts, 3-5 are local, 6 is the suggestions header and 7-10
     * are suggestions, so getCount() is 11. Returns null when neither section exists. Holds
     * SYNC_LOCK, so the rows are never read while setFilterText on another thread swaps cursors.
     */
    public final DTOContact getContactAt(int index) {
        synchronized (SYNC_LOCK) {
            return contactAt(index);
        }
    }

    private DTOContact contactAt(int index) {
        DTOContact resultContact = null;
        
        // Read once and reused for the local row offset and the position of the suggestions
        // header.
        int flagContactCount = AppManager.getCountSafe(this.contactsCursor);
        int flagLocalCount = AppManager.getCountSafe(this.localCursor);
        
        // hasLocal also covers search results, since updateFlags sums both cursors into
        // localCount.
        if (this.hasLocal) {
            if (index == 0) {
                resultContact = new DTOContact();
                // -1 marks the header row of the local contacts section
                resultContact.setType(-1);
            } else {
                // Skips the header; currentIndex is the row within the first section.
                int currentIndex = index - 1;
                
                boolean isContactsIndex = currentIndex >= 0 && currentIndex < AppManager.getCountSafe(this.contactsCursor);
                // Local rows follow the search results: with 2 contacts and 3 local rows,
                // currentIndex 2 to 4 is local.
                boolean isLocalIndex = currentIndex >= AppManager.getCountSafe(this.contactsCursor) && currentIndex < AppManager.getCountSafe(this.contactsCursor) + AppManager.getCountSafe(this.localCursor);
                if (isContactsIndex) {
                    resultContact = buildContact(currentIndex);
                } else if (isLocalIndex) {
                    // Subtracts the contacts count, so currentIndex 3 with 2 contacts reads local
                    // row 1.
                    this.localCursor.moveToPosition(currentIndex - flagContactCount);
                    String extId = this.localCursor.getString(0);
                    String fullName = this.localCursor.getString(1);
                    long id = this.localCursor.getLong(3);
                    this.localCursor.getColumnNames();
                    resultContact = new DTOContact();
                    resultContact.setType(ContactSource.LOCALCONTACT.code);
                    resultContact.setExternalId(extId);
                    resultContact.setName(fullName);
                    // Email and URL are not columns of the local cursor; they are filled from the
                    // contact id in column 3.
                    ContactsManager.getInstance().fillEmailAndUrl(id, resultContact);
                }
                
                // Runs after the first-section lookup, so an index past that section, left null
                // above, becomes the suggestions header or a suggestion row.
                if (this.hasSuggestions) {
                    if (index == flagLocalCount + flagContactCount + 1) {
                        resultContact = new DTOContact();
                        // -2 marks the header row of the suggestions section
                        resultContact.setType(-2);
                    } else if (index > flagLocalCount + flagContactCount + 1) {
                        resultContact = buildSuggestion(index - 2 - flagLocalCount - flagContactCount);
                    }
                }
            }
        } else if (!this.hasLocal && this.hasSuggestions) {
            if (index == 0) {
                resultContact = new DTOContact();
                resultContact.setType(-2);
            } else {
                resultContact = buildSuggestion(index - 1);
            }
        }
        
        // Also null when hasLocal is set, there are no suggestions, and index lies past the first
        // section.
        return resultContact;
    }
    
    /**
     * Reads one search result by fixed column positions: 0 id, 1 type, 2 external id, 4 name, 5
     * full name, 6 phone, 8 namespace, 9 photo id, 11 email, 12 URL. The phone fills both tel and
     * display number. setFilterText also calls this while scanning results, which moves
     * contactsCursor.
     */
    private DTOContact buildContact(int index) {
        this.contactsCursor.moveToPosition(index);
        DTOContact resultContact = new DTOContact();
        
        int contactId = this.contactsCursor.getInt(0);
        int type = this.contactsCursor.getInt(1);
        String externalId = this.contactsCursor.getString(2);
        String phone = this.contactsCursor.getString(6); //Phone1Index
        String fullName = this.contactsCursor.getString(5); //fullNameIndex
        String name = this.contactsCursor.getString(4); //nameIndex
        String namespace = this.contactsCursor.getString(8); //namespaceIndex
        int pictureId = this.contactsCursor.getInt(9); //photoidIndex
        String email = contactsCursor.getString(11);
        String url = contactsCursor.getString(12);
        
    	DebugLog.logDebug(this, "CONTACTS: (" + index + ")"
    			+" id: "+contactId
    			+" extid: " +externalId
    			+ "name: " +name
    			+" \tphone: "+phone
    			+ " \ttimestamp: " + this.contactsCursor.getString(3) //timestampIndex
    			+ "\ttype: " +type);

        // header type codes must not leak into real contacts; they are shown as type 10
        int typeHelper = (type == -1 || type == -2) ? 10 : type;
        // A null external id is stored as an empty string.
        String extId = (externalId == null) ? "" : externalId;
        
        resultContact.setContactId(contactId);
        resultContact.setType(typeHelper);
        resultContact.setExternalId(extId);
        resultContact.setName(name);
        resultContact.setDisplayNumber(phone);
        resultContact.setTel(phone);
        resultContact.setcNamespace(namespace);

        resultContact.setFullName(fullName);
        resultContact.setPictureId(pictureId);
        resultContact.setEmail(email);
        resultContact.setUrl(url);
        
        return resultContact;
    }
    
    /**
     * Suggestions use a different column layout from search results: display name at 3, full name
     * at 4, phone at 5, namespace at 6, photo id at 7.
     */
    private DTOContact buildSuggestion(int num) {
        this.suggestionsCursor.moveToPosition(num);
        DTOContact resultContact = new DTOContact();
        
        int contactId = suggestionsCursor.getInt(0);
        int type = suggestionsCursor.getInt(1);
        String extId = suggestionsCursor.getString(2);
        String fullName = suggestionsCursor.getString(4);
        String displayName = suggestionsCursor.getString(3);
        String tel = suggestionsCursor.getString(5);
        String cNamespace = suggestionsCursor.getString(6);
        int photoId = suggestionsCursor.getInt(7);
        String email = suggestionsCursor.getString(8);
        String url_ = suggestionsCursor.getString(9);
        
        resultContact.setContactId(contactId);
        resultContact.setExternalId(extId);
        resultContact.setType(type);
        resultContact.setTel(tel);
        resultContact.setDisplayNumber(tel);
        resultContact.setFullName(fullName);
        resultContact.setcNamespace(cNamespace);
        resultContact.setName(displayName);
        // A photo id of -1 is replaced by ContactsManager's cached picture id for that contact.
        resultContact.setPictureId(photoId == -1 ? ContactsManager.getInstance().getCachedPictureId(contactId) : photoId);
        resultContact.setEmail(email);
        resultContact.setUrl(url_);
      
        return resultContact;
    }
    
    /**
     * Runs the autocomplete query and returns the cursor without storing it; a caller can install
     * it with setSuggestionsCursor.
     */
    public final Cursor querySuggestionsCursor() {
        long t1 = System.currentTimeMillis();
        Cursor newSuggestionsCursor = ContactsManager.getInstance().getAutocompleteContacts();
        long t2 = System.currentTimeMillis();
    	DebugLog.logDebug(this, String.format("getNewSuggestionsCursor runtime = %dms", t2-t1));
        return newSuggestionsCursor;
    }
    
    /**
     * Overrides the base requery, so no base cursor is loaded; only the suggestions cursor is
     * refreshed. A null result, or the same cursor object, keeps the old cursor and its count.
     */
    @Override
    public final void requery() {
    	DebugLog.logDebug(this, "requery");
        Cursor newSuggestionsCursor = ContactsManager.getInstance().getAutocompleteContacts();
        if (newSuggestionsCursor != null && newSuggestionsCursor != this.suggestionsCursor) {
            // The field gets the new cursor before the old one is closed, so it never points at a
            // cursor being closed here.
            Cursor oldSuggestionsCursor = this.suggestionsCursor;
            this.suggestionsCursor = newSuggestionsCursor;
            if (oldSuggestionsCursor != null) {
                oldSuggestionsCursor.close();
            }
            this.suggestionsCount = AppManager.getCountSafe(this.suggestionsCursor);
        }
        
        // Recomputed even when the cursor was kept, so hasSuggestions always follows the cached
        // count.
        if (this.suggestionsCount > 0) {
            this.hasSuggestions = true;
        } else {
            this.hasSuggestions = false;
        }
    }
    
    /**
     * Reruns the contact search and the local-contact query under SYNC_LOCK, then recomputes
     * localCount and hasLocal through updateFlags; suggestions are left alone. getContactAt waits
     * on the same lock, so it never sees closed cursors while they are being swapped.
     */
    public final void setFilterText(String filterText, boolean searchingNumbers) {
    	
    	synchronized(SYNC_LOCK){
    		long timeStart = System.currentTimeMillis();
        	
        	DebugLog.logDebug(this, "CATCAT: SETFILTERTEXT:  IN: filter: "+filterText+" searchingNumbers: "+searchingNumbers + "  this: "+this);
        	this.totalCount = 0;
            this.filterText = filterText;

            // Both first-section cursors are closed before their queries rerun; each is then
            // replaced by a fresh cursor or null.
            if (this.contactsCursor != null && !this.contactsCursor.isClosed()) {
                this.contactsCursor.close();
            }
            if (this.localCursor != null && !this.localCursor.isClosed()) {
                this.localCursor.close();
            }
            long timeClose = System.currentTimeMillis();
            DebugLog.logDebug(this, String.format("Closing cursors runtime = %dms", timeClose-timeStart));
            
            long t1 = System.currentTimeMillis();
            this.contactsCursor = ContactsManager.getInstance().searchContacts(filterText);
            long t2 = System.currentTimeMillis();
            DebugLog.logDebug(this, String.format("getContactsCursor runtime = %dms", t2-t1));
            
            // external ids of device contacts already listed, passed on to the local query
            List<String> deviceContactIds = new LinkedList<String>();
            // With an empty filter no results are scanned, so the local query gets an empty id
            // array.
            if (filterText != null && filterText.length() > 0) {
                long t3 = System.currentTimeMillis();
                // Only the first 100 search results are scanned: with 250 results, filterListSize
                // is 100 and local contacts listed after row 100 are not passed on.
                int maxSize = 100;
                int resultCount = AppManager.getCountSafe(this.contactsCursor);
                int filterListSize = resultCount;
                if (filterListSize > maxSize) {
                    filterListSize = maxSize;
                }
                DebugLog.logDebug(this, "CATCAT: SETFILTERTEXT: filterListSize(1): "+filterListSize);
               
                DebugLog.logDebug(this, "CATCAT: SETFILTERTEXT: filterListSize(2): "+filterListSize);

                for (int index = 0; index < filterListSize; index++) {
                	DTOContact contact = buildContact(index);
                    // Only results whose type is the local-contact code contribute their external
                    // ids.
                    if (contact.getType() == ContactSource.LOCALCONTACT.code) {
                        deviceContactIds.add(contact.getExternalId());
                    }
                }
                long t4 = System.currentTimeMillis();
                DebugLog.logDebug(this, String.format("getContactsCursor full iteration runtime = %dms       . Results: %d (filter: %s)", t4-t3, resultCount, filterText));
            }      
           

            long timeLocalCursorLoadStart = System.currentTimeMillis();
            boolean flagLoadLocal = true;
            
            // number searches only query local contacts once at least 4 characters are typed
            if(searchingNumbers){
            	// An empty filter still loads local contacts; "123" loads none, and "1234" loads
            	// them.
            	if(TextUtils.isEmpty(filterText) || (filterText.length()>=4) ){
            		flagLoadLocal = true;
            	}else{
            		flagLoadLocal = false;
            	}
            }
            
            // When this is skipped, localCursor is cleared so the cursor closed above is not used.
            if (flagLoadLocal) {
                this.localCursor = ContactsManager.getInstance().filterContacts(filterText, deviceContactIds.toArray(new String[0]));
                
            } else {
                this.localCursor = null;
            }
            long timeLocalCursorLoadEnd = System.currentTimeMillis();
            DebugLog.logDebug(this, String.format("getLocalDeviceContacts runtime = %dms", timeLocalCursorLoadEnd-timeLocalCursorLoadStart));
            
            // hasLocal becomes true when either the search or the local query returned rows.
            updateFlags();  
            
            DebugLog.logDebug(this, "CATCAT: SETFILTERTEXT: OUT: filter: "+filterText+" searchingNumbers: "+searchingNumbers + "  this: "+this);

    	}
    }
    
    /**
     * Publishes the new cursor before closing the old one, then recomputes localCount and
     * hasLocal.
     */
    public final void setLocalCursor(Cursor newLocalCursor) {
        Cursor oldLocalCursor = this.localCursor;
        this.localCursor = newLocalCursor;
        if (oldLocalCursor != null && !oldLocalCursor.isClosed()) {
            oldLocalCursor.close();
        }
        updateFlags();
    }
    
    /**
     * Same order as setLocalCursor: swap, close the old open cursor, then update the section
     * flags.
     */
    public final void setContactsCursor(Cursor newContactsCursor) {
        Cursor oldContactsCursor = this.contactsCursor;
        this.contactsCursor = newContactsCursor;
        if (oldContactsCursor != null && !oldContactsCursor.isClosed()) {
            oldContactsCursor.close();
        }
        updateFlags();
    }
    
    /**
     * Swaps and closes like the other setters, but recounts the suggestions itself, since
     * updateFlags only covers the first section.
     */
    public final void setSuggestionsCursor(Cursor newSuggestionsCursor) {
        Cursor oldSuggestionsCursor = this.suggestionsCursor;
        this.suggestionsCursor = newSuggestionsCursor;
        if (oldSuggestionsCursor != null && !oldSuggestionsCursor.isClosed()) {
            oldSuggestionsCursor.close();
        }
        this.suggestionsCount = AppManager.getCountSafe(this.suggestionsCursor);
        if (this.suggestionsCount > 0) {
            this.hasSuggestions = true;
        } else {
            this.hasSuggestions = false;
        }
    }
    
    public final Cursor getLocalCursor() {
        return this.localCursor;
    }
    
    public final Cursor getContactsCursor() {
        return this.contactsCursor;
    }
    
    /**
     * The first section's size without its header: 2 search results plus 3 local rows give
     * localCount 5 and hasLocal true.
     */
    private void updateFlags() {
        this.localCount = 0;
        if (this.localCursor != null) {
            this.localCount += AppManager.getCountSafe(this.localCursor);
        }
        if (this.contactsCursor != null) {
            this.localCount += AppManager.getCountSafe(this.contactsCursor);
        }
        if (this.localCount > 0) {
            this.hasLocal = true;
        } else {
            this.hasLocal = false;
        }
    }

    /**
     * Adds one header row per non-empty section: 5 first-section rows and no suggestions give 5 +
     * 1 = 6.
     */
    @Override
    public final int getCount() {
        this.totalCount = this.suggestionsCount + this.localCount;
        int sections = 0;
        if (this.hasLocal) {
            sections++;
        }
        if (this.hasSuggestions) {
            sections++;
        }
        return this.totalCount + sections;
    }

    /**
     * Closes the base cursor and all three section cursors, skipping ones already closed; the
     * fields keep their references.
     */
    @Override
    public final synchronized void close() {
        super.close();
        if (this.localCursor != null && !this.localCursor.isClosed()) {
            this.localCursor.close();
        }
        if (this.contactsCursor != null && !this.contactsCursor.isClosed()) {
            this.contactsCursor.close();
        }
        if (this.suggestionsCursor != null && !this.suggestionsCursor.isClosed()) {
            this.suggestionsCursor.close();
        }
    }
}
