/*
 * MainAgent treats any initSuccess call, whatever the code, as initialization done.
 */
package com.common.lib.listener;

//初始化的回调，错误码和成功码
public interface InitCallback {
    void initSuccess(int code);
}
