/*
 * Returns a random UUID kept in the "device" preferences; it survives restarts and is replaced
 * after app data is cleared, and synchronized keeps two first calls from storing different ids.
 */
package com.drabetro.ctmediacloud.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

public class DeviceUtils {

    /**
     * 本次安装的固定标识，首次调用时生成
     */
    public static synchronized String getDeviceId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("device", Context.MODE_PRIVATE);
        String id = prefs.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString("device_id", id).apply();
        }
        return id;
    }
}
