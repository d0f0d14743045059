/*
 * Indexes LanguageInfo and ExtraInfo entries by language in two separate maps, and hands them out
 * as list copies.
 */
package com.lanleto.DTO;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class InfoRegistry {
	/**
	 * An entry with the same language replaces the earlier one. A null language is accepted as a
	 * HashMap key.
	 */
	public final void addInfo(LanguageInfo entry) {
		String key = entry.getLanguage();
		infos.put(key, entry);
	}

	/**
	 * Returns a new list on each call, in HashMap iteration order, which need not match insertion
	 * order.
	 */
	public final ArrayList<LanguageInfo> getInfos() {
		Iterator<LanguageInfo> iter = infos.values().iterator();
		ArrayList<LanguageInfo> result = new ArrayList<LanguageInfo>();
		
		while (iter.hasNext()) {
			LanguageInfo info = (LanguageInfo) iter.next();
			result.add(info);			
		}					
		
		return result;		
	}

	public final ArrayList<ExtraInfo> getExtraInfos() {
		Iterator<ExtraInfo> iter = extraInfos.values().iterator();
		ArrayList<ExtraInfo> result = new ArrayList<ExtraInfo>();
		
		while (iter.hasNext()) {
			ExtraInfo info = (ExtraInfo) iter.next();
			result.add(info);			
		}					
		
		return result;		
	}

	private HashMap<String, LanguageInfo> infos;
	private HashMap<String, ExtraInfo> extraInfos;
	
	public InfoRegistry() {
		infos = new HashMap<String, LanguageInfo>();
		extraInfos = new HashMap<String, ExtraInfo>();
	}
	
	public final void addExtraInfo(ExtraInfo entry) {
		String key = entry.getLanguage();
		extraInfos.put(key, entry);
	}
}
