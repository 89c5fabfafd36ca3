// Stand-in for Taboola's SDK (not served): runs one HTTP request off the main thread and hands the body (2xx) or the failure to the callback (which may be null).
package com.cyratra.android.global_components.network.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

abstract class HttpRequest {
    private final int timeout;

    HttpRequest(int timeout) {
        this.timeout = timeout;
    }

    abstract void prepareConnection(HttpURLConnection urlConnection, Request request) throws IOException;

    void execute(final Request request, final HttpManager.NetworkResponse callback) {
        new Thread(() -> run(request, callback), "TaboolaHttp").start();
    }

    void run(Request request, HttpManager.NetworkResponse callback) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(request.getUrl()).openConnection();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            prepareConnection(connection, request);
            int code = connection.getResponseCode();
            boolean ok = code >= 200 && code < 300;
            String body = read(ok ? connection.getInputStream() : connection.getErrorStream());
            if (callback != null) {
                if (ok) {
                    callback.onSuccess(body);
                } else {
                    callback.onFailure("HTTP " + code + (body.isEmpty() ? "" : ": " + body));
                }
            }
        } catch (IOException | RuntimeException e) {
            if (callback != null) {
                callback.onFailure(String.valueOf(e.getMessage()));
            }
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        try (InputStream stream = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = stream.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        }
    }
}
