/*
 * Reads int and string values from the app's private preferences file named config, falling back
 * to defaults the caller supplies.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（SharedPreferences "config"）；getInstance 每次包装当前应用的设置
 */
public class XmlUtils {
    private final SharedPreferences prefs;

    private XmlUtils(Context context) {
        // Uses the application context, so a wrapper never holds on to an Activity. The platform
        // caches the preferences object by name, which keeps creating new wrappers cheap.
        prefs = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static XmlUtils getInstance(Context context) {
        return new XmlUtils(context);
    }

    public int getKeyIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getKeyStringValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
