/*
 * Runs HTTP requests on a shared pool of four daemon threads and hands each result back on the
 * main thread. The public helpers only build the URL, body and headers. Every call ends in
 * request, which opens one HttpURLConnection, writes the body if there is one, and reads the
 * answer as UTF-8. request then routes the answer to the callback through deliver. Only status 200
 * counts as success, and a failure to reach the server is reported with code -1.
 */
package com.common.lib.http;

import android.os.Handler;
import android.os.Looper;

import com.common.lib.bean.DataStore;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * HTTP requests on a background pool; the callback always runs on the main looper.
 * Relative paths are joined to DataStore's base URL.
 */
public class HttpClient {

    /**
     * The value is in milliseconds and applies separately to connecting and to each read. Once it
     * is exceeded, an IOException ends the request with code -1.
     */
    private static final int TIMEOUT = 15000;

    /**
     * At most four requests run at once, and further ones wait in the pool's queue. Daemon threads
     * do not keep the process alive.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(4, r -> {
        Thread t = new Thread(r, "sdk-http");
        t.setDaemon(true);
        return t;
    });

    // form POST to base URL + path
    public static void post(String path, Map<String, String> params, HttpCallbacks.ResponseCallback cb) {
        // Parameters go through encode, so {name: "a b"} is sent as name=a+b.
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
        postData(baseUrl() + path, encode(params), headers, cb);
    }

    // JSON object body of the params, to base URL + path
    public static void postJson(String path, Map<String, String> params, HttpCallbacks.ResponseCallback cb) {
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=UTF-8");
        // The map becomes one flat JSON object of string values, for example {"k":"v"}.
        postData(baseUrl() + path, new JSONObject(params).toString(), headers, cb);
    }

    // GET base URL + path + "?" + params
    public static void get(String path, Map<String, Object> params, HttpCallbacks.ResponseCallback cb) {
        Map<String, String> query = new HashMap<>();
        // Each value goes through String.valueOf. An Integer 5 becomes "5", and a null value
        // becomes the text "null", not an empty value.
        for (Map.Entry<String, Object> entry : params.entrySet()) {
            query.put(entry.getKey(), String.valueOf(entry.getValue()));
        }
        // An empty map still leaves a trailing "?" on the URL. The URL is built on the caller's
        // thread, and only the network work runs on the pool.
        String url = baseUrl() + path + "?" + encode(query);
        EXECUTOR.execute(() -> request("GET", url, null, null, cb));
    }

    // POST the body as given to an absolute URL
    public static void postData(String url, String body, Map<String, String> headers, HttpCallbacks.ResponseCallback cb) {
        // No base URL is added here, so url must be absolute. post and postJson pass their already
        // joined URL through this method.
        EXECUTOR.execute(() -> request("POST", url, body, headers, cb));
    }

    private static String baseUrl() {
        // The base URL is read on every call, so a base URL changed in DataStore applies to later
        // requests.
        return DataStore.getInstance().getBaseUrl();
    }

    private static String encode(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        try {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // The separator goes before every pair except the first.
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value is sent as an empty one ("key="). Pairs follow the map's iteration
                // order.
                String value = entry.getValue() == null ? "" : entry.getValue();
                sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=').append(URLEncoder.encode(value, "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            // Java guarantees UTF-8 support, so this line is not expected to be reached.
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }

    private static void request(String method, String url, String body, Map<String, String> headers, HttpCallbacks.ResponseCallback cb) {
        HttpURLConnection conn = null;
        try {
            // A malformed URL throws MalformedURLException, which is an IOException, so it ends in
            // the -1 failure path below.
            conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setRequestMethod(method);
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            // headers is null for GET, so no request properties are set then.
            if (headers != null) {
                for (Map.Entry<String, String> entry : headers.entrySet()) {
                    conn.setRequestProperty(entry.getKey(), entry.getValue());
                }
            }
            // Only POST passes a body. setDoOutput must be called before getOutputStream opens the
            // output stream.
            if (body != null) {
                conn.setDoOutput(true);
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.getBytes(StandardCharsets.UTF_8));
                }
            }
            // getResponseCode sends the request and blocks until the status line arrives.
            int status = conn.getResponseCode();
            // Any other status is a failure, including other 2xx codes such as 201 or 204.
            if (status == HttpURLConnection.HTTP_OK) {
                String response = read(conn.getInputStream());
                // response and message are held in effectively final locals so the lambdas can
                // carry them to the main thread.
                deliver(() -> cb.onResponseData(response));
            } else {
                // getErrorStream can return null when there is no error body, and read turns that
                // into "".
                String error = read(conn.getErrorStream());
                // For example, a 503 with an empty body reports the message "HTTP 503".
                String message = error.isEmpty() ? "HTTP " + status : error;
                deliver(() -> cb.onFailureData(status, message));
            }
        } catch (IOException e) {
            // This covers connect errors, timeouts and read errors, including a failure while
            // reading the error body. The code passed is then -1 instead of an HTTP status.
            String message = e.toString();
            deliver(() -> cb.onFailureData(-1, message));
        } finally {
            if (conn != null) {
                // Runs on every path, success or failure, so the connection is always released.
                conn.disconnect();
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        if (in == null) {
            return "";
        }
        // try-with-resources closes the stream even when a read throws.
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = input.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // The bytes are decoded as UTF-8 whatever charset the server declares.
            return out.toString("UTF-8");
        }
    }

    private static void deliver(Runnable r) {
        // Each call posts to a new Handler on the main looper, so callbacks can touch views
        // directly.
        new Handler(Looper.getMainLooper()).post(r);
    }
}
