/*
 * Names the external result sources and maps source strings onto them.
 */
package com.lanleto.logic.externalsources.types;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;

public enum Provider {
	YAHOO,
    YELP,
    WHITEPAGES,
    EASY_CO_IL,
    GOOGLEPLACES,   
    GOOGLE_AUTOCOMPLETE,
    FACTUAL,
    UNKNOWN;
    
    /**
     * Matches ignore case, e.g. "yelp" gives YELP. Null, empty or unmatched input gives UNKNOWN,
     * and every UNKNOWN result, even for "unknown", is logged as an error.
     */
    public static final Provider fromName(String name) {
    	Provider provider = Provider.UNKNOWN;
    	if (!AppManager.isNullOrEmpty(name)) {
    		Provider[] values = Provider.values();
    		for (Provider prov : values) {
    			if (name.equalsIgnoreCase(prov.name())) {
    				provider = prov;
    				break;
    			}
    		}
    	}
    	if (provider == Provider.UNKNOWN) {
    		DebugLog.logError("ext-js", "Failes to identify " + name);
    	}
    	return provider;
    }
}
