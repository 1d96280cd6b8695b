package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用设置（SharedPreferences "config"）
 */
public class XmlUtils {
    private static XmlUtils instance;
    private final SharedPreferences prefs;

    private XmlUtils(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("config", Context.MODE_PRIVATE);
    }

    public static synchronized XmlUtils getInstance(Context context) {
        if (instance == null)
            instance = new XmlUtils(context);
        return instance;
    }

    public int getKeyIntValue(String key, int defValue) {
        return prefs.getInt(key, defValue);
    }

    public String getKeyStringValue(String key, String defValue) {
        return prefs.getString(key, defValue);
    }
}
