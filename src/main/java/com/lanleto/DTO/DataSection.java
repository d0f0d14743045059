/*
 * A named list of key/value entries. The list is created on the first addEntry, so getEntries
 * returns null until then, and duplicate keys are all kept in insertion order.
 */
package com.lanleto.DTO;

import java.util.ArrayList;

public final class DataSection {
	private String name;
	private ArrayList<KeyValue> entries;
	
	public DataSection(String Name) {
		name = Name;
	}

	public final String getName() {
		return name;
	}	

	public final void addEntry(String key, String value) {
		if (entries == null)
			entries = new ArrayList<KeyValue>();
		
		entries.add(new KeyValue(key, value));
	}

	public final ArrayList<KeyValue> getEntries() {
		return entries;
	}
}
