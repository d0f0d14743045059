/*
 * Loads the localized string table into StringCache once per process. If the language stored in
 * preferences matches iso, it deserializes the map from app-strings.ser. Otherwise, or if that
 * read fails, it SAX-parses the raw XML resource with StringsXmlHandler and writes the map back to
 * that file. Last, it marks the cache loaded and stores iso as the cached language.
 */
package com.lanleto.logic.strings;

import com.lanleto.XmlRes;
import com.lanleto.logic.logging.DebugLog;
import com.lanleto.util.AppManager;
import com.lanleto.util.PreferenceStore;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * The Class StringLoader.
 */
public final class StringLoader {
	
	
	/**
	 * Loads the strings, from the serialized cache when the cached language matches, else from the XML resource.
	 *
	 * @param iso the language iso code
	 */
	public static void load(String iso) {

		// Repeat calls do nothing once setLoaded(true) has run; an exception before that leaves
		// the flag false, so a later call tries again.
		if (!StringCache.isLoaded())
		{
			InputStream i = AppManager.getContext().getResources().openRawResource(XmlRes.strings);
			
			try {
				boolean parsing = false;

				String cachedLang = PreferenceStore.getString("com.lanleto.consts.cachedIsoLang", "");
				DebugLog.logDebug("StringsParser", "StringsParser.Cached: " + cachedLang + "  iso: " + iso);
				
				long start = (new java.util.Date()).getTime();
				StringCache sc = new StringCache();
				
				// A changed language forces a reparse, as does a first run where the stored
				// default "" differs from iso; a null iso also lands here, since equals(null) is
				// false.
				if (!cachedLang.equals(iso)) {
					parsing = true;
				}
				if (iso!=null && !parsing) {
					File serFile = AppManager.getContext().getFileStreamPath("app-strings.ser");
					try {
						sc.load(serFile);
						long stop = (new java.util.Date()).getTime();
						
						DebugLog.logDebug("strings", "(STRINGSPARSE1) deserialize: " + start + "\t End: " + stop + "\t Duration: " + (stop-start));
					}
					catch (Exception e) {
						DebugLog.logDebug("strings", "STRINGSPARSE parse EXCEPTION - " + e.getLocalizedMessage());
						DebugLog.logException(e);
						// A missing or unreadable cache file falls back to parsing the XML.
						parsing = true;
					}
				}
				
				if (parsing) {
					DebugLog.logDebug("StringsParser", "StringsParser parsing start - " + System.currentTimeMillis());
					SAXParserFactory spf = SAXParserFactory.newInstance();

					DebugLog.logDebug("StringsParser", "StringsParser isValidating: " + spf.isValidating() +  " isNameSpaceAware: " + spf.isNamespaceAware());
					spf.setValidating(false);
					spf.setNamespaceAware(false);

					SAXParser sp = spf.newSAXParser();

					XMLReader xr = sp.getXMLReader();

					StringsXmlHandler sxt = new StringsXmlHandler();
					xr.setContentHandler(sxt);
					DebugLog.logDebug("StringsParser", "StringsParser before parse- " + System.currentTimeMillis());
					// The handler puts each entry straight into StringCache, so after parsing the
					// static map holds the XML strings.
					xr.parse(new InputSource(i));
					
					if (iso!=null) {
						File serFile = AppManager.getContext().getFileStreamPath("app-strings.ser");
						try {
							// A save failure is only logged, and the strings still count as
							// loaded.
							sc.save(serFile);
							long stop = (new java.util.Date()).getTime();
							
							DebugLog.logDebug("strings", "(STRINGSPARSE1) serialize: " + start + "\t End: " + stop + "\t Duration: " + (stop-start));
						}
						catch (Exception e) {
							DebugLog.logDebug("strings", "STRINGSPARSE parse EXCEPTION - " + e.getLocalizedMessage());
							DebugLog.logException(e);
						}
					}
				}
				
				StringCache.setLoaded(true);
				// Stored only after success, so a next launch with the same iso reads the file.
				PreferenceStore.putString("com.lanleto.consts.cachedIsoLang", iso);

				DebugLog.logDebug("StringsParser", "StringsParser parsing end - " + System.currentTimeMillis());
			} catch (Exception e) { 
				DebugLog.logErrorWithTrace("StringsParser","Failed parsing strings",e);
			} finally {
				try {
					// The resource stream is opened even when the cache file is used, so it is
					// closed here on every path.
					i.close();
				} catch (IOException e) {
					DebugLog.logException(e);
				}
			}
		}
	}
}
