/*
 * Runs one script-requested HTTP GET off the caller's thread and reports the result back into the
 * script context. run builds the URL from the parsed parameters, fetches it through RestClient
 * with the given headers, and evaluates the request's callback expression with the body, a status
 * number and the encoded context. Any exception along the way is logged and never thrown out of
 * run.
 */
package com.lanleto.script.javascript;

import com.lanleto.logic.logging.DebugLog;
import com.lanleto.network.RestClient;

import java.util.Date;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.apache.commons.codec.EncoderException;

/**
 * A Runnable that performs an HTTP request and passes the response to a JavaScript callback
 *
 */
class HttpRequestTask implements Runnable {

    /**
     * Shared by all tasks; run logs encoding and evaluation failures here.
     */
    static Logger LOG = Logger.getLogger(HttpRequestTask.class.getName());

    private HttpRequestParams request;
    private JSContext context;

    /**
     * Creates a new HTTP Reqest Task.
     *
     * @param p   HttpRequestParams parameters for the http request
     * @param ctx javascript context, where to evaluate the responded expression.
     */
    public HttpRequestTask(HttpRequestParams p, JSContext ctx) {
        this.request = p;
        this.context = ctx;
    }

    @Override
    public void run() {
        try {
            String url = request.buildUrl();
            DebugLog.logDebug("ANDROID","GGG JSHTTPRequested before      "+url);
            // performHttpRequest returns null when sendRequest throws, so a failed fetch takes the
            // else branch.
            String response = performHttpRequest(url, request.getHeaders());
            if (response != null) {
                String responseEscaped = com.lanleto.jsonutil.JsonEscaper.escape(response);

                // The callback source is wrapped in parentheses and called directly. For example,
                // with callback "f", body "ok" and context {"id":1}, this gives
                // (f)("ok",200,{"id":1}). The 200 is fixed whenever a body came back.
                String expr = "(" + request.callback + ")(\"" + responseEscaped + "\"," + 200 + "," + request.encodeContext() + ")";
                DebugLog.logDebug("ANDROID","GGG JSHTTPRequested after escape      "+url);
                context.eval(expr);
            } else {
                // The failure path passes an empty string and status 0 with the same context.
                context.eval("(" + request.callback + ")(\"\"," + 0 + "," + request.encodeContext() + ")");
            }

        } catch (EncoderException e) {
            LOG.log(Level.SEVERE, e.getMessage(), e);
        } catch (Exception e) {
            // Also catches ScriptException thrown by context.eval, which is synchronized, so
            // callbacks run one at a time with other evaluations.
            LOG.log(Level.SEVERE, e.getMessage(), e);
        }
    }

    /**
     * Returns the response body, or null when the request throws. The timestamps around the call
     * measure its duration in the debug log.
     */
    private String performHttpRequest(String url, Map<String, String> headers) {

        DebugLog.logDebug(this, "Timestamp (preformHTTP Start)" + new Date().getTime());

        RestClient restClient = new RestClient();
        String response = null;
        try {
            response = restClient.sendRequest(url,  headers);
        } catch (Exception ex) {
            DebugLog.logErrorWithTrace(this, ex.getMessage(), ex);
        }

        DebugLog.logDebug(this, "Timestamp (preformHTTP Done)" + new Date().getTime());

        return response;
    }


}
