/*
 * Builds the URL from baseUrl, the method path and a URL-encoded query. It opens an
 * HttpURLConnection with 30-second timeouts and reads the whole body only when the status is 200.
 * Each outcome reaches the handler through mainHandler posts: onStart first, then onSuccess or
 * onFailure, then onFinish. baseUrl must be set before sendRequest runs, since it is joined to
 * method with no separator added.
 */
package com.pritevik.http.httputils;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends GET requests to a server: baseUrl, then the method's path, then the parameters. The call
 * blocks the calling thread, so callers make it off the main thread; the handler hears the answer
 * on the main thread.
 */
public class BaseHttpClient {
    private static final int TIMEOUT_MS = 30 * 1000;

    protected String baseUrl;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    protected void sendRequest(String method, HashMap<String, String> params, Header[] headers,
                               final ResponseHandler handler) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                handler.onStart();
            }
        });
        // Stays -1 when the request fails before a status arrives, and onFailure then receives -1.
        int status = -1;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(baseUrl + method + query(params))
                    .openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (headers != null) {
                for (Header header : headers) {
                    connection.setRequestProperty(header.getName(), header.getValue());
                }
            }
            // getResponseCode sends the request and blocks until the status line is read or a
            // timeout throws.
            status = connection.getResponseCode();
            // Any status other than 200, other 2xx codes included, is a failure, and no body is
            // read.
            if (status != HttpURLConnection.HTTP_OK) {
                connection.disconnect();
                answer(handler, null, null, "HTTP status " + status, status);
                return;
            }
            byte[] body = readAll(connection.getInputStream());
            connection.disconnect();
            answer(handler, body, null, null, status);
        } catch (IOException e) {
            // Timeouts, unreachable hosts, read errors and malformed URLs land here, because
            // MalformedURLException is also an IOException.
            answer(handler, null, e, "request failed", status);
        }
    }

    /**
     * Gives an empty string for null or empty params. Otherwise '?' comes before the first pair
     * and '&' before the others, so {q: "a b"} gives ?q=a+b. Pairs follow the HashMap's order, and
     * a null value is sent as the text null.
     */
    private static String query(HashMap<String, String> params) throws UnsupportedEncodingException {
        StringBuilder query = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                query.append(query.length() == 0 ? '?' : '&')
                        .append(URLEncoder.encode(param.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(String.valueOf(param.getValue()), "UTF-8"));
            }
        }
        return query.toString();
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            byte[] buffer = new byte[4096];
            // Copies in 4096-byte chunks until read returns -1. The finally block closes the
            // stream even when a read throws.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } finally {
            in.close();
        }
        return out.toByteArray();
    }

    /** Tells the handler on the main thread: the body, or the failure; then onFinish. */
    private void answer(final ResponseHandler handler, final byte[] body, final Throwable error,
                        final String message, final int status) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (body != null) {
                    handler.onSuccess(status, body);
                } else {
                    handler.onFailure(error, message, status);
                }
                handler.onFinish();
            }
        });
    }
}
