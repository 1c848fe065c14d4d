/*
 * Holds the callback type that HttpClient uses to hand each request's outcome back to its caller.
 */
package com.common.lib.http;

public class HttpCallbacks {

    /**
     * Called on the main thread: onResponseData for HTTP 200, onFailureData otherwise
     * (HTTP status, or -1 when the request could not be made).
     */
    public interface ResponseCallback {
        void onFailureData(int code, String errorMessage);

        void onResponseData(String response);
    }
}
