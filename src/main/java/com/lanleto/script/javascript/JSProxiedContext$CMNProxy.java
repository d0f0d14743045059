/*
 * Bound as cmnproxy, this is the bridge scripts call into the host. cmn__http_request parses a
 * JSON request and queues an HttpRequestTask on the owner's executor, and the result later comes
 * back to the script through its callback. cmn__onResult parses a result message into a
 * ProxyResponse.
 */
package com.lanleto.script.javascript;

import com.lanleto.logic.IKeepable;

import java.util.logging.Level;

public class JSProxiedContext$CMNProxy implements IKeepable {
	
	/**
	 * Gives access to the owner's executor and listener, and serves as the context that tasks
	 * evaluate callbacks in.
	 */
	final JSProxiedContext owner;
	
	public JSProxiedContext$CMNProxy(JSProxiedContext owner)
	{
		this.owner = owner;
	}

	public void cmn__put(String key, String entry) {
	}

	public String cmn__get(String key) {
		
		return null;
	}

	public String cmn__contains(String key) {
		return null;
	}

	public String cmn__remove(String key) {
		return null;
	}

	/**
	 * Always returns an empty string at once. Parse errors, and a NullPointerException when no
	 * executor was set, are caught and logged.
	 */
	public String cmn__http_request(String request) {
		JSProxiedContext.LOG2.log(Level.FINER, "CMN__HTTP_REQUEST: " + request);
		try {
			HttpRequestParams params = HttpRequestParams.parse(request);
			owner.executor.execute(new HttpRequestTask(params, owner));
		} catch (Exception e) {
			JSProxiedContext.LOG2.log(Level.SEVERE, e.getMessage(), e);
		}
		return "";
	}

	public void cmn__onResult(String response) {

		JSProxiedContext.LOG2.log(Level.FINER, "CMN__ONRESULT: " + response);

        // payload is then overwritten with the whole raw JSON message, not just its payload field.
        ProxyResponse response2 = (ProxyResponse) ProxyResponse.fromJson(response, ProxyResponse.class);
        response2.payload = response;
        if(owner.listener != null) {
        	ResultListener listener = owner.listener;
        	String transactionId = response2.transactionId;
        }
	}

	public void cmn__report_engine_done(String message) {
		JSProxiedContext.LOG2.log(Level.FINER, "CMN__REPORT_ENGINE_DONE: " + message);
		if (owner.listener != null) {
        	ResultListener listener = owner.listener;
        	ProxyState state = ProxyState.DONE;
        }
	}

	public void cmn__onScoreRecords(String records) {
	}
}
