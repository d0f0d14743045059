package com.lanleto.logic.externalsources.interfaces;

import com.lanleto.logic.externalsources.types.Provider;
import com.lanleto.logic.externalsources.beans.FilterableDTOContact;

import java.util.List;

/**
 * Receives contacts found by a provider for a search term.
 */
public interface SuggestionsListener {
	
	/**
	 * The contacts were found by this provider for this search term.
	 */
	void onContactsFound(Provider provider, String term, List<FilterableDTOContact> contacts);
}
