/*
 * Reads and writes the chosen language under one key in PrefsUtils' file. The "" default makes get
 * return a String, and LanguageProvider treats "" as no choice.
 */
package com.common.lib.util;

import android.content.Context;

/**
 * Language the game chose (zh_CN, zh_TW, en_US), stored in pref "language"; "" when none.
 */
public class LanguageUtils {

    private static final String KEY = "language";

    public static String getLanguage(Context context) {
        return (String) PrefsUtils.get(context, KEY, "");
    }

    public static void switchLanguage(Context context, String language) {
        PrefsUtils.put(context, KEY, language);
    }
}
