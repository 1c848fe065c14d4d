/*
 * Reads device identifiers and build details from the Android platform and normalises them into
 * strings. The Android ID is cached in PrefsUtils after the first read.
 */
package com.common.lib.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

public class DeviceInfoUtil {

    public static String getModel() {
        String model = Build.MODEL;
        if (model != null) {
            // Removes all whitespace, not just at the ends: "Pixel 7 Pro" becomes "Pixel7Pro". A
            // null model gives an empty string.
            model = model.trim().replaceAll("\\s*", "");
        } else {
            model = "";
        }
        return model;
    }

    public static String getAndroidId(Context context) {

        String androidId = "";
        // The first call reads Settings.Secure and stores the value under "ANDROID_ID"; later
        // calls return the stored value.
        if (TextUtils.isEmpty((String) PrefsUtils.get(context, "ANDROID_ID", ""))) {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            PrefsUtils.put(context, "ANDROID_ID", androidId);
        } else {
            androidId = (String) PrefsUtils.get(context, "ANDROID_ID", "");
        }
        return androidId;
    }

    public static String getManufacturer() {
        return Build.MANUFACTURER;
    }
    public static String getMacAddress2(Context context) {
        String macAddress = "";
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
        macAddress = wifiInfo.getMacAddress();
        if (macAddress == null) {
            return "";
        } else {
            // Colons are stripped, so "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff". A null address
            // gives an empty string.
            macAddress = macAddress.replace(":", "");
        }
        return macAddress;
    }
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }



}
