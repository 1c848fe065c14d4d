/*
 * MainAgent answers onsuccess by logging out through immplogout.
 */
package com.common.lib.listener;

//登出，点击浮标上的登出之后的回调
public interface AccountChangeListener {
    void onsuccess();

}
