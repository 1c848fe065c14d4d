/*
 * onSuccess receives the response text; onFailure receives a numeric code and a message.
 */
package com.common.lib.callback;

/**
 * Result of sdk/tokensignin (Google / Facebook sign-in): the raw answer or the failure.
 */
public interface TokenSignCallback {

    void onSuccess(String response);

    void onFailure(int code, String message);
}
