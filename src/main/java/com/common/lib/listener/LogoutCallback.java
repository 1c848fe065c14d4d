/*
 * MainAgent forwards onLogoutSuccess to the game as a logout event.
 */
package com.common.lib.listener;

public interface LogoutCallback {
    //成功之后让游戏子渠道自行处理之后的逻辑
    void onLogoutSuccess();

    //失败
    void onLogoutFailed(String message);
}
