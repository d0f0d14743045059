/*
 * List whose cursor holds the suggestion contact ids BaseCursorList loads for the SUGGESTIONS
 * section.
 */
package com.lanleto.logic.database.lists;

import com.lanleto.logic.contacts.ContactSection;
import com.lanleto.logic.database.cursor.BaseCursorList;

public final class SuggestionsList extends BaseCursorList {   
    public SuggestionsList() {
        super(ContactSection.SUGGESTIONS);
    }
}
