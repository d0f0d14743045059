package com.lanleto.social.parsers;

import com.lanleto.logic.logging2.ServiceLocator;
import com.lanleto.network.ResponseParser;
import com.lanleto.network.items.NetworkResponse;
import com.lanleto.social.models.JsonWrapper;
import com.lanleto.util.BitmapUtils;

import java.io.InputStream;

import org.json.JSONObject;

/**
 * Reads a Xing reply and keeps its JSON only when the reply reports an error; an unreadable reply
 * fails too.
 */
public class XingResponseParser implements ResponseParser<JsonWrapper> {
	@Override
	public final NetworkResponse<JsonWrapper> parse(InputStream responseStream) {
            // The wrapper is always attached to the result, so success depends only on whether
            // json stays null.
            JsonWrapper jsonWrapper = new JsonWrapper();
            try {
                String parsedString = BitmapUtils.readStreamToString(responseStream);
                // Only an error response is kept; its JSON marks the result as failed
                if(parsedString.contains("error_name")) {
                    jsonWrapper.json = new JSONObject(parsedString);
                    ServiceLocator.getLogger().logError(this,"XING ERROR: \n" + parsedString);
                }
            } catch (Exception ex) {	
                    ServiceLocator.getLogger().logError(this,"Error parsing",ex);
                    jsonWrapper.json = new JSONObject();
            }
            XingResult result = new XingResult(this);
            result.setResponse(jsonWrapper);
            return result;
	}
}
