/*
 * Turns a JSON string into an ExternalResponseBean with Gson; malformed input is logged and yields
 * null, which ResponseTask treats as no result.
 */
package com.lanleto.logic.externalsources.impl.jswrapper.parsers;

import com.google.gson.Gson;
import com.lanleto.logic.externalsources.beans.ExternalResponseBean;
import com.lanleto.logic.logging.DebugLog;

public final class ResponseParser {

	private Gson gson = null;

	public ResponseParser() {
		gson = new Gson();

	}

	public final ExternalResponseBean parse(String json) {
		ExternalResponseBean result = null;
		try {

			result = gson.fromJson(json, ExternalResponseBean.class);

		} catch (Exception e) {
			DebugLog.logErrorWithTrace("ext-js","", e);
		}

		return result;
	}

}
