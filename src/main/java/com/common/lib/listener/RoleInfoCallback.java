/*
 * Success or error notice for a role-info submission, with no payload.
 */
package com.common.lib.listener;

public interface RoleInfoCallback {
    //提交-成功
    void submitRoleinfoSuccess();
    //提交-错误
    void submitRoleinfoerror();
}
