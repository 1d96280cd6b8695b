/*
 * Reads a string meta-data entry from the app's manifest, giving null when the package lookup
 * fails or no meta-data exists.
 */
package com.galnetra.analytics.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class ManifestUtils {

    /**
     * @return 清单中 meta-data 的值，没有时为 null
     */
    public static String getMetaData(Context context, String name) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            // Bundle.getString returns null when the stored value is not a String, so a numeric
            // meta-data value also reads as null.
            return info.metaData == null ? null : info.metaData.getString(name);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
