/*
 * Logs the SDK token under the GameFirebaseUtil tag; nothing else is done with it.
 */
package com.common.lib.util;

import android.content.Context;

public class FirebaseUtil {
    public static void logFirebaseToken(Context context, String token) {
        LogUtil.print("GameFirebaseUtil", "getFirebaseToken:sdktoken   --- > " + token);
    }
}
