package com.galsaza.utils.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.Executor;

/**
 * Status code and body of an HTTP response, and the requests that produce one.
 */
public class HttpResponse {
    public int code;
    public String body;

    /**
     * Sends the request on the calling thread. A JSON body is sent when body is not null. A status
     * of 400 or more is thrown as an IOException.
     */
    public static HttpResponse request(String method, String url, String body) throws IOException {
        return request(method, url, body, (String) null);
    }

    /**
     * As request(method, url, body), with an Authorization header when authorization is not null.
     */
    public static HttpResponse request(String method, String url, String body, String authorization) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (authorization != null) {
            connection.setRequestProperty("Authorization", authorization);
        }
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(30000);
        connection.setRequestMethod(method);
        if (body != null) {
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
        }
        HttpResponse response = new HttpResponse();
        response.code = connection.getResponseCode();
        InputStream in = response.code < 400 ? connection.getInputStream() : connection.getErrorStream();
        response.body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
        connection.disconnect();
        if (response.code >= 400) {
            throw new IOException("HTTP " + response.code + " " + response.body);
        }
        return response;
    }

    /**
     * Sends the request on a background thread and reports on the main thread.
     */
    public static void request(final String method, final String url, final String body, final HttpCallback callback) {
        request(new Executor() {
            @Override
            public void execute(Runnable command) {
                new Thread(command).start();
            }
        }, method, url, body, callback);
    }

    /**
     * Sends the request on the executor's thread and reports on the main thread.
     */
    public static void request(Executor executor, final String method, final String url, final String body, final HttpCallback callback) {
        final Handler main = new Handler(Looper.getMainLooper());
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    final HttpResponse response = request(method, url, body);
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(response);
                        }
                    });
                } catch (final Exception e) {
                    main.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onFailure(e);
                        }
                    });
                }
            }
        });
    }
}
