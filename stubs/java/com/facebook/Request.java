/*
 * Stand-in for com.facebook.Request of the Facebook Android SDK 3.x. A request is sent as a plain
 * HTTP call to the Graph host, https://graph.facebook.com/<graph path>, with its parameters, the
 * session's access token and format=json; whatever answers there (the local service stand-in)
 * gives the Response. executeAsync runs the call on a background thread and delivers the
 * callback on the main looper, as the SDK does.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.facebook.model.GraphObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Builds a query string (format=json, the non-null parameters and the session token unless an
 * access_token parameter is given), sends it in the URL or as a POST form body through
 * HttpURLConnection, and maps the reply to a Response; an IOException becomes an error Response
 * with status -1. Unlike the SDK, executeAsync starts a plain thread and returns nothing, where
 * the SDK returns the RequestAsyncTask it runs.
 */
public class Request {
    static final String GRAPH_URL = "https://graph.facebook.com/";
    private static final int TIMEOUT_MS = 30000;

    public interface Callback {
        void onCompleted(Response response);
    }

    private final Session session;
    private final String graphPath;
    private Bundle parameters;
    private final HttpMethod httpMethod;
    private Callback callback;

    public Request(Session session, String graphPath) {
        this(session, graphPath, null, null, null);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod) {
        this(session, graphPath, parameters, httpMethod, null);
    }

    public Request(Session session, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.session = session;
        this.graphPath = graphPath;
        this.parameters = (parameters != null) ? new Bundle(parameters) : new Bundle();
        this.httpMethod = (httpMethod != null) ? httpMethod : HttpMethod.GET;
        this.callback = callback;
    }

    public final void setParameters(Bundle parameters) {
        this.parameters = (parameters != null) ? parameters : new Bundle();
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    public final Callback getCallback() {
        return callback;
    }

    /** Sends the request on a background thread; the callback runs on the main looper. */
    public final void executeAsync() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Response response = executeAndWait();
                deliver(response);
            }
        }, "facebook-request").start();
    }

    /** Sends the request on the calling thread and returns its response. */
    public final Response executeAndWait() {
        try {
            return send();
        } catch (IOException e) {
            return new Response(this, null, new FacebookRequestError(-1, e.getMessage(), e));
        }
    }

    final void deliver(final Response response) {
        final Callback target = callback;
        if (target != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    target.onCompleted(response);
                }
            });
        }
    }

    private String buildQuery() throws IOException {
        StringBuilder query = new StringBuilder("format=json");
        for (String key : parameters.keySet()) {
            Object value = parameters.get(key);
            if (value != null) {
                query.append('&').append(URLEncoder.encode(key, "UTF-8"))
                        .append('=').append(URLEncoder.encode(value.toString(), "UTF-8"));
            }
        }
        String token = (session != null) ? session.getAccessToken() : null;
        if (token != null && token.length() > 0 && !parameters.containsKey("access_token")) {
            query.append("&access_token=").append(URLEncoder.encode(token, "UTF-8"));
        }
        return query.toString();
    }

    private Response send() throws IOException {
        String path = (graphPath == null) ? "" : graphPath;
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        String query = buildQuery();
        boolean post = (httpMethod == HttpMethod.POST);
        URL url = new URL(GRAPH_URL + path + (post ? "" : ((path.indexOf('?') >= 0 ? "&" : "?") + query)));
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        try {
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(httpMethod.name());
            if (post) {
                byte[] body = query.getBytes("UTF-8");
                connection.setDoOutput(true);
                connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    out.close();
                }
            }
            int status = connection.getResponseCode();
            InputStream in = (status >= 400) ? connection.getErrorStream() : connection.getInputStream();
            String text = (in != null) ? readAll(in) : "";
            return toResponse(status, text);
        } finally {
            connection.disconnect();
        }
    }

    private Response toResponse(int status, String text) {
        JSONObject json;
        try {
            Object value = new JSONTokener(text).nextValue();
            if (value instanceof JSONObject) {
                json = (JSONObject) value;
            } else {
                // a reply that is not an object (true, a number, an array) is wrapped as the SDK does
                json = new JSONObject();
                json.put("FACEBOOK_NON_JSON_RESULT", value);
            }
        } catch (JSONException e) {
            return new Response(this, null, new FacebookRequestError(status, "unparsable reply: " + text, e));
        }
        JSONObject error = json.optJSONObject("error");
        if (error != null || status >= 400) {
            String message = (error != null) ? error.optString("message", null) : ("HTTP " + status);
            return new Response(this, null, new FacebookRequestError(status, message, null));
        }
        return new Response(this, GraphObject.Factory.create(json), null);
    }

    private static String readAll(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream buffer = new ByteArrayOutputStream();
            byte[] chunk = new byte[4096];
            int read;
            while ((read = in.read(chunk)) != -1) {
                buffer.write(chunk, 0, read);
            }
            return buffer.toString("UTF-8");
        } finally {
            in.close();
        }
    }

    @Override
    public String toString() {
        return "{Request: graphPath: " + graphPath + ", httpMethod: " + httpMethod + "}";
    }
}
