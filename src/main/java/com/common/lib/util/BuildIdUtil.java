/*
 * Reads the app's own package info from the package manager to give its version name and its long
 * version code as text. Both getters return "" when the package lookup fails.
 */
package com.common.lib.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * The app's version name and version code (build id).
 */
public class BuildIdUtil {

    private static PackageInfo packageInfo(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
    }

    public static String getVersionName(Context context) {
        try {
            return packageInfo(context).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getBuildId(Activity activity) {
        try {
            // getLongVersionCode joins the major version and the version code into one long,
            // printed here in decimal.
            return String.valueOf(packageInfo(activity).getLongVersionCode());
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
