/*
 * Holds the string keys for tracking events as shared constants, so every caller uses one spelling
 * per key. Because they are static final String literals, Java inlines them into the calling code
 * at compile time, so changing a value needs the callers recompiled. Keys are matched by their
 * string value, so the constant name decides nothing at runtime.
 */
package com.common.lib.config;

/**
 *
 * 打点常量
 */
public class EventConstants {
    /**
     * Event names. The string value is what gets used, not the constant name.
     */
    public static final String GOOGLE_LOGIN = "google_login";
    public static final String FACEBOOK_LOGIN = "facebook_login";

    /**
     * The value is "adjust_event_submit", which does not match the constant's name.
     */
    public static final String ADJUST_TOKEN_SUBMIT = "adjust_event_submit";

    /**
     * The value follows the same service_event_submit pattern as the adjust key above.
     */
    public static final String FIREBASE_EVENT_SUBMIT = "firebase_event_submit";

    public static final String GOOGLE_NET_WORK = "google_net_work";

    /**
     * The keys up to this one are lowercase snake_case. Most of the later keys switch to camelCase
     * or run-together lowercase values.
     */
    public static final String FAST_LOGIN = "fast_login";

    /**
     * Unlike the snake_case keys above, this value keeps mixed case.
     */
    public static final String IMMPFACEBOOKLOGOUT = "immpfacebookLogout";

    /**
     * 刷新 token
     */
    public static final String REFRESHLOGINTOKEN = "refreshLoginToken";

    /**
     * 谷歌退出
     */
    public static final String GOOGLE_LOGINOUT = "googleloginout";

    /**
     * 获取设备唯一表示
     */
    public static final String GET_DEVICEUNIQURID = "getDeviceUniqueId";
    /**
     * 初始化
     */
    public static final String INIT = "init";
    /**
     * 登录
     */
    public static final String LOGIN = "login";
    /**
     * 注册
     */
    public static final String REGISTER = "register";
    /**
     * 支付
     */
    public static final String PAY = "pay";
    /**
     * google 广告id
     */
    public static final String GET_GOOGLE_ADID = "getgoogleadid";
    /**
     * call time
     */
    public static final String CALLTIME = "call_time";
    /**
     * Several constants below differ from their values, for example DATASDKDISCOUNTPOP is
     * "discountPop". Match on the value.
     */
    public static final String ACTIVE = "active";
    /**
     * dataSdkDiscountPop
     */
    public static final String DATASDKDISCOUNTPOP = "discountPop";
    /**
     * playinstall
     */
    public static final String PLAYINSTALL = "playInstall";
    /**
     * onpurchasesupdated
     */
    public static final String ONPURCHASESUPDATED = "onPurchasesUpdated";

}
