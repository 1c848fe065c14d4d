/*
 * Stores the given activity in the inherited mContext field; every other behaviour comes from
 * BaseCommonApi.
 */
package com.common.lib.ui;

import android.app.Activity;

import com.common.lib.base.BaseCommonApi;

/**
 * The SDK calls of the login screen, run with the screen as their context.
 */
public class LoginHelper extends BaseCommonApi {
    public LoginHelper(Activity activity) {
        mContext = activity;
    }
}
