package com.lanleto.logic.strings;

import java.util.Locale;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * The Class StringsXmlHandler.
 */
public final class StringsXmlHandler extends DefaultHandler {
	
	/** The current name. */
	private String currentName = null;
	
	/** The current text. */
	private String currentText = null;

	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#startElement(java.lang.String, java.lang.String, java.lang.String, org.xml.sax.Attributes)
	 */
	@Override
    public final void startElement( String nsURI,
            String strippedName,
            String tagName,
            Attributes attributes) {
		// Only the element named string is matched here, in any case. Any other element clears the
		// pending name and text so that stray text is not stored.
		if (tagName.equalsIgnoreCase("string")) {
			currentName = attributes.getValue("name");
			currentText = null;
		} else {
			currentName = null;
			currentText = null;
		}
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#characters(char[], int, int)
	 */
	@Override
	public final void characters(char[] ch, int start, int length) {
		// The parser may hand the text of one element in several pieces (e.g. around &lt;), so
		// the pieces are joined.
		currentText = (currentText == null ? "" : currentText) + new String(ch,start,length);
		// This turns the two-character sequence backslash-n into a real line break, so Line\nTwo
		// becomes two lines.
		currentText = currentText.replace("\\n", "\n");
	}
	
	/* (non-Javadoc)
	 * @see org.xml.sax.helpers.DefaultHandler#endElement(java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	public final void endElement(String nsURI, String strippedName, String tagName) {
		
		if (currentName == null)
			return;
				
		if (tagName.equals("string")) {
			
			if (currentText != null) {
				// The name is upper-cased with Locale.ENGLISH to match the lookup keys, so
				// name="app_name" finds APP_NAME.
				StringCache.put(StringKey.fromName(currentName.toUpperCase(Locale.ENGLISH)), currentText);
			}
		}
		
	}

}
