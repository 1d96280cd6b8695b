/*
 * Returns a random 32-hex-character id, a UUID with hyphens removed, created on first call and
 * kept under "uid" in the zyanalytics preferences; synchronized stops two first calls in one
 * process from storing different ids.
 */
package com.galnetra.analytics.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceIdUtils {

    /**
     * @return 本次安装的固定标识（存于 zyanalytics）
     */
    public static synchronized String getUniqueId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("zyanalytics", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }
}
