/*
 * Stand-in for Multiable's HttpNew (com.multiable.share.android.utility), which is not served.
 * Written from its callers in the app: HttpUtil (httpPost, httpGet, setAccessToken) and
 * EmployerApplication (setHost).
 */
package com.multiable.share.android.utility;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sends a JSON request to host + endpoint through the shared OKHttpClientManager client and hands
 * back what came of it:
 * <ul>
 * <li>a JSONObject or JSONArray when the server answered 2xx with a JSON body (chosen by the
 * body's first non-space character);</li>
 * <li>the okhttp Response itself when the server answered with an HTTP error (its body is already
 * read and kept, so the connection is free), so callers can look at code();</li>
 * <li>null when there was no answer (IOException, bad URL) or a 2xx body that is not JSON.</li>
 * </ul>
 * The access token, when set, goes out as the Authorization header on every request.
 */
public class HttpNew {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static final String AUTHORIZATION = "Authorization";

    /**
     * Base address such as "http://127.0.0.1:18765/"; endpoints are appended to it.
     */
    private static volatile String host;

    /**
     * The full header value, already "Bearer xyz"; null leaves the header off.
     */
    private static volatile String accessToken;

    public static void setHost(String host) {
        HttpNew.host = host;
    }

    public static void setAccessToken(String accessToken) {
        HttpNew.accessToken = accessToken;
    }

    /**
     * POSTs the payload as an application/json body. A null payload is sent as an empty body.
     */
    public static Object httpPost(String endpoint, String payload, Map<String, String> extraHeaders) {
        try {
            RequestBody body = RequestBody.create(JSON, payload == null ? "" : payload);
            Request.Builder builder = new Request.Builder()
                    .url(host + endpoint)
                    .post(body);
            return execute(builder, extraHeaders);
        } catch (IllegalArgumentException e) {
            // a host that is not an http(s) URL
            return null;
        }
    }

    /**
     * GETs host + endpoint; the app's only GET has no payload.
     */
    public static Object httpGet(String endpoint, String payload) {
        try {
            Request.Builder builder = new Request.Builder()
                    .url(host + endpoint)
                    .get();
            return execute(builder, null);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static Object execute(Request.Builder builder, Map<String, String> extraHeaders) {
        builder.header("Accept", "application/json");
        String token = accessToken;
        if (token != null && !token.isEmpty()) {
            builder.header(AUTHORIZATION, token);
        }
        if (extraHeaders != null) {
            for (Map.Entry<String, String> entry : extraHeaders.entrySet()) {
                if (entry.getKey() != null && entry.getValue() != null) {
                    builder.header(entry.getKey(), entry.getValue());
                }
            }
        }

        Response response;
        byte[] bytes;
        try {
            response = OKHttpClientManager.getInstance().getClient().newCall(builder.build()).execute();
            // Reading the whole body also closes it, which gives the connection back.
            bytes = response.body().bytes();
        } catch (IOException e) {
            return null;
        }

        if (!response.isSuccessful()) {
            // Keep a readable copy of the body on the Response handed back.
            return response.newBuilder()
                    .body(ResponseBody.create(response.body().contentType(), bytes))
                    .build();
        }

        return parseJson(new String(bytes, StandardCharsets.UTF_8));
    }

    /**
     * A JSONObject for "{...}", a JSONArray for "[...]", null for anything else.
     */
    private static Object parseJson(String text) {
        String trimmed = text.trim();
        if (trimmed.isEmpty()) {
            return null;
        }
        try {
            char first = trimmed.charAt(0);
            if (first == '{') {
                return new JSONObject(trimmed);
            } else if (first == '[') {
                return new JSONArray(trimmed);
            }
        } catch (JSONException e) {
            // fall through: not JSON
        }
        return null;
    }
}
