/*
 * Builds the field map every SDK request starts from. Game params, device info and platform id
 * come from DataStore, and the language comes from LanguageProvider. Each call returns a new map,
 * so callers such as TokenSender can add their own keys without touching later requests. Fields
 * whose value is null are left out instead of being sent, including all game or device fields
 * while those objects are unset.
 */
package com.common.lib.util;

import com.common.lib.model.DeviceInfo;
import com.common.lib.model.GameParams;
import com.common.lib.bean.DataStore;

import java.util.HashMap;
import java.util.Map;

/**
 * Request parameter maps pre-filled with the common fields (pid, gid, device_id, version, sdk_version,
 * platform_id, language); fields not known yet are left out.
 */
public class ParamsFactory {

    public static HashMap<String, String> newParams() {
        HashMap<String, String> params = new HashMap<>();
        DataStore dataStore = DataStore.getInstance();
        GameParams gameParams = dataStore.getGameParams();
        DeviceInfo deviceInfo = dataStore.getDeviceInfo();
        if (gameParams != null) {
            putIfSet(params, "pid", gameParams.getPid());
            putIfSet(params, "gid", gameParams.getGid());
        }
        if (deviceInfo != null) {
            putIfSet(params, "device_id", deviceInfo.getDevice_id());
            putIfSet(params, "version", deviceInfo.getVersion());
            putIfSet(params, "sdk_version", deviceInfo.getSdk_version());
        }
        putIfSet(params, "platform_id", dataStore.getPlatformId());
        putIfSet(params, "language", LanguageProvider.getLanguage());
        return params;
    }

    public static Map<String, Object> createParams() {
        // Copies the fields into a map with Object values; the copy is separate, so changing it
        // leaves other results untouched.
        return new HashMap<String, Object>(newParams());
    }

    private static void putIfSet(Map<String, String> params, String key, String value) {
        // Only null is skipped; an empty string is still put, so a gid of "" is sent as gid="".
        if (value != null) {
            params.put(key, value);
        }
    }
}
