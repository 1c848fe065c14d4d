/*
 * Receives a Facebook login outcome: a result, an error message, or cancellation.
 */
package com.common.lib.callback;

import com.facebook.login.LoginResult;

public interface FacebookLoginCallback {

    void onSuccess(LoginResult loginResult);

    void onError(String error);

    void onCancel();
}
