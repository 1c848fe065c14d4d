/*
 * Success or error notice for a game-server login, carrying no data.
 */
package com.common.lib.listener;

public interface ServiceLoginCallback {
    //服务器登录-成功
    void serviceloginsucces();
    //服务器登录-错误
    void serviceloginerror();
}
