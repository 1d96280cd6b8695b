/*
 * Reads template settings from the config preferences. The template number and the nav type fall
 * back to 0 when unset, and the back icon url falls back to an empty string.
 */
package com.drabetro.cloud.base;

import android.content.Context;

import com.cmstopcloud.librarys.utils.XmlUtils;

/**
 * 模板设置
 */
public class TemplateManager {

    public static int getTemplates(Context context) {
        return XmlUtils.getInstance(context).getKeyIntValue("templates", 0);
    }

    public static int getNavType(Context context) {
        return XmlUtils.getInstance(context).getKeyIntValue("nav_type", 0);
    }

    public static String getBackiconUrl(Context context) {
        return XmlUtils.getInstance(context).getKeyStringValue("backicon_url", "");
    }
}
