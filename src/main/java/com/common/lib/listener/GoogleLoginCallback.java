/*
 * Receives the outcome of a Google sign-in check: a result object or error text.
 */
package com.common.lib.listener;

import com.common.lib.model.GoogleLoginResult;

public interface GoogleLoginCallback {
    //谷歌登录-成功
    void checkgoogleLoginSuccess(GoogleLoginResult googleResultBean);
    //谷歌登录-失败
    void checkgoogleLoginError(String s);
}
