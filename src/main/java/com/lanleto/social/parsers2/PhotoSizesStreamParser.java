/*
 * Reads a response stream to text, parses it into PhotoSizes and wraps the result in a
 * ParseResult.
 */
package com.lanleto.social.parsers2;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.util.BitmapUtils;

import java.io.InputStream;

public class PhotoSizesStreamParser implements ResponseParser<Object> {
	
	@Override
	public final NetworkResponse<Object> parse(InputStream is) {
		PhotoSizes photoSizes = null;
		// A read failure is logged and leaves photoSizes null, so the result reports failure;
		// parsePhotoSizes itself returns a possibly partial object instead of throwing.
		try {
			photoSizes = TwitterJsonParser.parsePhotoSizes(BitmapUtils.readStreamToString(is));
		} catch (Exception e) {
			ServiceLocator.getLogger().logException(e);
		}
		final ParseResult rc = new ParseResult();
		rc.setData(photoSizes);
		return rc;
	}


}
