/*
 * Maps size names such as web or mobile_retina to parsed photo sizes.
 */
package com.lanleto.social.parsers2;

import java.util.HashMap;

public final class PhotoSizes {
	public HashMap<String, PhotoSize> sizes = new HashMap<String, PhotoSize>();
}
