/*
 * Typed key-value store in one private SharedPreferences file. put chooses the typed setter from
 * the runtime class of the value, and get chooses the typed getter from the runtime class of the
 * default. A value must therefore be read back with a default of the type it was written with:
 * put(c, "giftcode", 3) then get(c, "giftcode", 0) returns Integer 3. Saved account lists are kept
 * as Gson JSON strings under their own keys.
 */
package com.common.lib.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.common.lib.model.SelectedAccount;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

/**
 * SharedPreferences "sdk_prefs". Values are String, Integer, Long or Boolean; get returns the type of the default.
 */
public class PrefsUtils {

    private static final String FILE_NAME = "sdk_prefs";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Any value that is not Integer, Long or Boolean, including a Float or Double, is stored as
     * its toString() text and must later be read with a String default.
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            // Putting a null string removes the key in SharedPreferences, so a later get returns
            // the default.
            editor.putString(key, value == null ? null : value.toString());
        }
        // apply updates the in-memory values at once, so a following get sees them, and writes the
        // file in the background.
        editor.apply();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        }
        // Any other default, including null, is cast to String; a default of another type throws
        // ClassCastException here.
        return sp.getString(key, (String) defaultValue);
    }

    // Saved account list as JSON; empty list when none is stored
    public static List<SelectedAccount> getList(Context context, String key) {
        String json = prefs(context).getString(key, "");
        if (json == null || json.isEmpty()) {
            return new ArrayList<>();
        }
        // The anonymous TypeToken subclass keeps the element type, so Gson builds SelectedAccount
        // objects instead of generic maps.
        List<SelectedAccount> list = new Gson().fromJson(json, new TypeToken<List<SelectedAccount>>() {
        }.getType());
        // Stored JSON text "null" parses to null, which becomes an empty list, so callers never
        // get null.
        return list == null ? new ArrayList<>() : list;
    }

    public static void putList(Context context, List<SelectedAccount> list, String key) {
        // The whole list is rewritten under the key on each call; nothing is merged with what was
        // stored before.
        prefs(context).edit().putString(key, new Gson().toJson(list)).apply();
    }
}
