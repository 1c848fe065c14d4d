/*
 * Gathers fixed server base URLs and request URLs built from DataStore's request URL. The static
 * finals computed from DataStore, such as REQUEST_URL, are evaluated once when the class is
 * initialized. Later changes to the request URL in DataStore therefore do not reach them, and
 * DataStore must already hold the URL when this class is first touched.
 */
package com.common.lib.config;

import com.common.lib.bean.DataStore;
import com.common.lib.util.RequestSuffix;

/**
 *
 * 网络请求常量
 */
public class UrlConstants {
    /**
     * A fixed user-agent string. Its two literal parts are joined at compile time into one
     * constant.
     */
    public static final String USERAGENT = "Mozilla/5.0 (Linux; Android 5.0; SM-G900P Build/LRX21T) AppleWebKit/537.36 (KHTML, like Gecko)" +
            "Chrome/70.0.3538.77 Mobile Safari/537.36";
    /**
     * 默认域名  服务端
     */
    public static final String DEFAULT_BASE_URL = "https://api.sdk.example/";
    /**
     * 默认域名  服务端
     */
    public static final String DEFAULT_DEBUG_BASE_URL = "http://test-api.sdk.example/";
    /**
     * 域名  点点点
     */
    public static final String DEBUG_REQUST_URL = "http://test2-proxy.sdk.example/";
    /**
     * 域名  点点点
     */
    public static final String RELEASE_REQUST_URL = "https://proxy.sdk.example/";
    /**
     * 域名  点点点
     */
    public static final String REQUEST_URL = DataStore.getInstance().getRequestUrl() + RequestSuffix.generate();
    /**
     * Not final, but reassigning it after class initialization leaves the URL built on the next
     * line unchanged.
     */
    public static  String POINTBASE="metrics-httpserver/v1/pointBase";
    /**
     * Joined with no separator, so the request URL must already end with "/".
     */
    public static final String VCARRREQUEST_NORANDOM_URL = DataStore.getInstance().getRequestUrl() + POINTBASE;


}
