/*
 * Sorts the active connection for the given context into wifi, mobile or none.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetWorkUtil {

    /**
     * @return "wifi"、"mobile" 或 "none"
     */
    public static String getCurrentNetworkType(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service, no active network or a network that is not connected yet
        // all give none. Any connected network that is not Wi-Fi, such as Ethernet, reports
        // mobile.
        if (info == null || !info.isConnected()) return "none";
        return info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : "mobile";
    }
}
