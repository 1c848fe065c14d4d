/*
 * Names the three login types as string constants, so callers compare against one shared spelling.
 */
package com.common.lib.config;

/**
 *
 * 登录类型
 */
public class LoginType {
    /**
     * Values are case-sensitive as written, for example "FaceBook" with a capital B.
     */
    public static final String GOOGLE = "Google";
    /**
     * 平台登录
     */
    public static final String PLATFORM = "Platform";

    public static final String FACEBOOK = "FaceBook";
}
