/*
 * Adds each map entry as an encoded query parameter to a base URL, keeping the path and query the
 * base already has.
 */
package com.common.lib.http;

import android.net.Uri;

import java.util.Map;

/**
 * Appends the query parameters to a base URL.
 */
public class UrlBuilder {

    public String build(String baseUrl, Map<String, String> query) {
        Uri.Builder builder = Uri.parse(baseUrl).buildUpon();
        for (Map.Entry<String, String> entry : query.entrySet()) {
            // appendQueryParameter encodes the key and the value, so {"q":"a b"} adds q=a%20b.
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
