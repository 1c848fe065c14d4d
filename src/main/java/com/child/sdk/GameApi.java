/*
 * Supplies one lazily created, process-wide instance of the SDK behaviour it inherits from
 * BaseCommonApi.
 */
package com.child.sdk;

import com.common.lib.base.BaseCommonApi;

/**
 * The channel's single SDK instance that MainAgent drives.
 */
public class GameApi extends BaseCommonApi {
    private static GameApi instance;

    public static synchronized GameApi getInstance() {
        if (instance == null) {
            instance = new GameApi();
        }
        return instance;
    }
}
