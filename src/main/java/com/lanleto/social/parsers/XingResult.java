/*
 * Holds the JSON wrapper a Xing parser produced and reports success from it.
 */
package com.lanleto.social.parsers;

import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.models.JsonWrapper;

public final class XingResult extends NetworkResponse {
	
	private JsonWrapper response;
	final XingResponseParser parser;

	@Override
	public final Object getData() { return response; }
	@Override
	public final void setData(Object data) {
            response = (JsonWrapper)data;
	}
	public XingResult(XingResponseParser parentParser) {
		parser = parentParser;
	}
	
	public final void setResponse(JsonWrapper res) {
		response = res;
	}

	@Override
	public final boolean isSuccess() {
		// Success means a wrapper exists and its json is still null; the parser fills json only
		// for error replies or read failures.
		return response != null && response.json == null;
	}
}
