/*
 * Reads device facts as plain values: screen size in pixels from display metrics, the primary ABI,
 * a local IPv4 address, carrier name, total memory and the current epoch second. Each method is
 * independent and keeps no state; string getters return "" where the shown code checks for missing
 * data.
 */
package com.common.lib.util;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

public class DeviceUtils {

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    // Primary ABI, e.g. arm64-v8a
    public static String getCpu() {
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    // First IPv4 address of an interface that is up, "" when there is none
    public static String getIpAddress(Context context) {
        try {
            // Interfaces are taken in the order the system lists them; loopback and down
            // interfaces are skipped and IPv6 addresses passed over, so a device with only IPv6
            // yields "".
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!nif.isUp() || nif.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(nif.getInetAddresses())) {
                    if (address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            LogUtil.print("getIpAddress " + e.getMessage());
        }
        return "";
    }

    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Empty when there is no telephony service or no operator name.
        return tm != null && tm.getNetworkOperatorName() != null ? tm.getNetworkOperatorName() : "";
    }

    // Total memory in bytes
    public static String getRam(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        am.getMemoryInfo(info);
        // Returned as a decimal string of bytes, e.g. 4 GiB gives "4294967296".
        return String.valueOf(info.totalMem);
    }

    // Epoch seconds
    public static long getTimestamp() {
        // Integer division drops the milliseconds, e.g. 1999 ms gives 1.
        return System.currentTimeMillis() / 1000;
    }
}
