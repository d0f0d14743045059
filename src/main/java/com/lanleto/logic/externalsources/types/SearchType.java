/*
 * Search kinds, each tied to a lowercase string value.
 */
package com.lanleto.logic.externalsources.types;

import com.lanleto.util.AppManager;

public enum SearchType{
	AUTOCOMPLETE("autocomplete"),
	SUGGESTIONS("suggestions");
    
	private String value;
	SearchType(String s){
		value = s;
	}
	
	/**
	 * Matches by value, ignoring case, e.g. "Suggestions" gives SUGGESTIONS. Null, empty or
	 * unknown input falls back to AUTOCOMPLETE.
	 */
	public static SearchType fromValue(String s){
		SearchType res = AUTOCOMPLETE;
        if (!AppManager.isNullOrEmpty(s)){
        	for(SearchType st : SearchType.values()){
        		if (s.equalsIgnoreCase(st.value)){
        			res = st;
        			break;
        		}
        	}
        }
		return res;
	}
}
