/*
 * Returns the language code sent with requests: the one saved through LanguageUtils when it is
 * non-empty, otherwise one derived from the default Locale. init stores the application context.
 * Until init is called, the context held by DataStore is used, and with no context at all the
 * locale decides. The result is never null, so ParamsFactory always includes a "language" field.
 */
package com.common.lib.util;

import android.content.Context;
import android.text.TextUtils;

import com.common.lib.bean.DataStore;

import java.util.Locale;

/**
 * Language for the requests: the chosen language, else the one of the system locale.
 */
public class LanguageProvider {

    private static Context appContext;

    public static void init(Context context) {
        // The application context is kept instead of the argument, so a passed Activity is not
        // held by this static field.
        appContext = context.getApplicationContext();
    }

    public static String getLanguage() {
        Context context = appContext != null ? appContext : DataStore.getInstance().getContext();
        if (context != null) {
            String language = LanguageUtils.getLanguage(context);
            if (!TextUtils.isEmpty(language)) {
                return language;
            }
        }
        return getDefaultLanguage();
    }

    public static String getDefaultLanguage() {
        Locale locale = Locale.getDefault();
        // Only Chinese locales are split. zh with country TW, HK or MO, or with script Hant, gives
        // zh_TW (zh-Hant-SG → zh_TW). Any other zh gives zh_CN (zh-SG → zh_CN). Every other
        // locale, such as fr-FR, gives en_US.
        if ("zh".equals(locale.getLanguage())) {
            String country = locale.getCountry();
            if ("TW".equals(country) || "HK".equals(country) || "MO".equals(country) || "Hant".equals(locale.getScript())) {
                return "zh_TW";
            }
            return "zh_CN";
        }
        return "en_US";
    }
}
