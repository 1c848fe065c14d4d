/*
 * MainAgent packs sessionId and userId into JSON as token and userid.
 */
package com.common.lib.listener;

public interface LoginCallback {
    //登录回调接口
    void onLoginSuccess(String sessionId, String userId, boolean isNeedServiceLogin);

    void onLoginFailed(int code, String message);
}
