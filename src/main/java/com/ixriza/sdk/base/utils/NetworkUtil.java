/*
 * The carrier getters read the SIM through TelephonyManager and catch nothing, so a failure there
 * reaches the caller. getNetworkType catches every exception and maps the active connection to a
 * short label from its type and subtype.
 */
package com.ixriza.sdk.base.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * Carrier and connection type of the device. Unknown values come back as "".
 */
public class NetworkUtil {

    /**
     * The SIM operator's MCC+MNC code.
     */
    public static String getCarrier(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String operator = tm == null ? null : tm.getSimOperator();
        return operator == null ? "" : operator;
    }

    public static String getCarrierName(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String name = tm == null ? null : tm.getSimOperatorName();
        return name == null ? "" : name;
    }

    /**
     * "wifi", "2g", "3g", "4g", "mobile" or "" when not connected.
     */
    public static String getNetworkType(Context context) {
        try {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
            // No active network, and a network that exists but is not yet connected, both give "".
            if (info == null || !info.isConnected()) {
                return "";
            }
            // Wi-Fi is decided by the connection type alone; only other connections go on to the
            // subtype switch.
            if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return "wifi";
            }
            // The subtype is one of TelephonyManager's NETWORK_TYPE codes. For example, an HSPA+
            // link (NETWORK_TYPE_HSPAP) falls in the 3g group, and only LTE gives 4g.
            switch (info.getSubtype()) {
                case TelephonyManager.NETWORK_TYPE_GPRS:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                    return "2g";
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                    return "3g";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4g";
                // Any code not listed reports "mobile". That includes an unknown subtype, a newer
                // network type, and a non-Wi-Fi connection such as Ethernet.
                default:
                    return "mobile";
            }
        } catch (Exception e) {
            return "";
        }
    }
}
