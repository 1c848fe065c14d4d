/*
 * Looks up resources by name in the app's package through getIdentifier, which returns 0 when no
 * such resource exists. Dialogs and activities use getId to tell clicked views apart. getString
 * passes the id straight to Context.getString, so a missing name throws
 * Resources.NotFoundException; getStringRes gives the same result.
 */
package com.common.lib.util;

import android.content.Context;

/**
 * Finds resources by name in the app package.
 */
public class ResourceUtils {

    private static int getIdentifier(Context context, String name, String type) {
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }

    public static int getId(Context context, String name) {
        return getIdentifier(context, name, "id");
    }

    public static int getLayout(Context context, String name) {
        return getIdentifier(context, name, "layout");
    }

    public static String getString(Context context, String name) {
        return context.getString(getIdentifier(context, name, "string"));
    }

    public static String getStringRes(Context context, String name) {
        return getString(context, name);
    }
}
