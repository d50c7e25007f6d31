/*
 * Wraps the Apache HttpClient: building a configured client, running a request and reporting to an
 * HttpCallback, and reading response bodies. Only status 200 counts as success. executeRequest
 * creates a fresh client per call and tears it down once the callback returns, so the response
 * body has to be consumed inside the callback. getResponseStream hands back the body,
 * transparently gunzipped when the entity declares gzip encoding.
 */
package com.zaltavia.statistics.helper;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpProtocolParams;

import com.zaltavia.statistics.exception.HttpStatusException;
import com.zaltavia.statistics.manager.net.HttpCallback;

public class HttpUtils {
    public static InputStream getResponseStream(HttpResponse response) {
        try {
            // A null response gives status -1, which also fails the 200 check.
            int statusCode = getStatusCode2(response);
            if (!isHttpOk(statusCode)) {
                throw new IOException("error httpStatusCode = " + statusCode);
            } else {
                HttpEntity entity = response.getEntity();
                if (entity == null) {
                    throw new IOException("httpEntity is null");
                } else {
                    InputStream content = entity.getContent();
                    return isGzipEncoded(entity) ? new BufferedInputStream(new GZIPInputStream(content)) : content;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, including the checked IOExceptions above, leaves unchanged without
            // being declared, so callers see it as unchecked.
            throw HttpUtils.<RuntimeException>sneakyThrow(thrown);
        }
    }

    public static DefaultHttpClient createHttpClient() {
        String userAgent = CommonUtils.toUserAgent(CommonUtils.getRawUserAgent());
        new DefaultHttpClient();
        BasicHttpParams params = new BasicHttpParams();
        // Stale checking off, 10 s connect and 15 s socket timeouts, a 2048-byte socket buffer,
        // and redirects not followed, so a 3xx response reaches the caller as a failure.
        HttpConnectionParams.setStaleCheckingEnabled(params, false);
        HttpConnectionParams.setConnectionTimeout(params, 10000);
        HttpConnectionParams.setSoTimeout(params, 15000);
        HttpConnectionParams.setSocketBufferSize(params, 2048);
        HttpClientParams.setRedirecting(params, false);
        HttpProtocolParams.setUserAgent(params, userAgent);
        DefaultHttpClient client = new DefaultHttpClient(params);
        return client;
    }

    public static void abortRequest(HttpRequestBase request) {
        if (!CommonUtils.isNull(request) && !request.isAborted()) {
            request.abort();
        }

    }

    public static void executeRequest(HttpRequestBase request, HttpCallback callback) {
        DefaultHttpClient client = createHttpClient();

        try {
            HttpResponse response = client.execute(request);
            int statusCode = getStatusCode2(response);
            boolean ok = isHttpOk(statusCode);
            if (ok) {
                // Non-200 statuses go to onFailure as HttpStatusException, and any exception from
                // execute or from onSuccess itself also goes to onFailure.
                callback.onSuccess(response);
            } else {
                callback.onFailure(new HttpStatusException("httpStatusCode is wrong " + statusCode));
            }
        } catch (Exception e) {
            callback.onFailure(e);
        } finally {
            // Runs after the callback, releasing the request and the connection manager whether it
            // succeeded or failed.
            abortRequest(request);
            shutdownClient(client);
        }

    }

    public static void shutdownClient(DefaultHttpClient client) {
        if (!CommonUtils.isNull(client)) {
            client.getConnectionManager().shutdown();
        }

    }

    public static boolean isHttpOk(int statusCode) {
        return statusCode == 200;
    }

    private static boolean isGzipEncoded(HttpEntity entity) {
        Header contentEncoding = entity.getContentEncoding();
        // Substring match after lowercasing, so values such as "x-gzip" also count.
        return contentEncoding != null && contentEncoding.getValue().toLowerCase(Locale.CHINESE).indexOf("gzip") != -1;
    }

    public static byte[] readAllBytes(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        try {
            while(true) {
                int read;
                // Reads one byte at a time until end of stream; the finally block closes the input
                // stream, so it cannot be reused.
                if ((read = input.read()) == -1) {
                    output.flush();
                    byte[] bytes = output.toByteArray();
                    return bytes;
                }

                output.write(read);
            }
        } finally {
            CommonUtils.closeAll(new Closeable[]{input, output});
        }
    }

    public static int getStatusCode2(HttpResponse response) {
        return response == null ? -1 : response.getStatusLine().getStatusCode();
    }

    public static String getStatusHeader(HttpResponse response) {
        Header statusHeader = response.getFirstHeader("status");
        // Reads a header literally named "status", not the status line; "" when absent.
        return statusHeader == null ? "" : statusHeader.getValue();
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // Because T is erased, the cast is not checked at runtime and the original throwable is
        // thrown unchanged.
        throw (T) thrown;
    }
}
