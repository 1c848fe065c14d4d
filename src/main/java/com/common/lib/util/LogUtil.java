/*
 * Every method ends in one of four android.util.Log calls, each gated by one static flag. The flag
 * starts true, so output is written until setEnabled(false) is called. Methods without a tag use
 * "SDK".
 */
package com.common.lib.util;

import android.util.Log;

/**
 * android.util.Log while enabled (manifest SHOW_LOG != "0").
 */
public class LogUtil {

    private static final String TAG = "SDK";
    private static boolean enabled = true;

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    public static void print(String msg) {
        debug(TAG, msg);
    }

    public static void print(String tag, String msg) {
        debug(tag, msg);
    }

    public static void log(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        if (enabled) {
            // Concatenating with "" turns a null message into "null", so Log is never handed null.
            Log.d(tag, "" + msg);
        }
    }

    public static void info(String tag, String msg) {
        if (enabled) {
            Log.i(tag, "" + msg);
        }
    }

    public static void warn(String tag, String msg) {
        if (enabled) {
            Log.w(tag, "" + msg);
        }
    }

    public static void error(String tag, String msg) {
        if (enabled) {
            Log.e(tag, "" + msg);
        }
    }
}
