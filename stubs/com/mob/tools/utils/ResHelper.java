// Stand-in for ShareSDK's resource helper (a share service that is not rebuilt): a string resource by name.
package com.mob.tools.utils;

import android.content.Context;

public class ResHelper {

    public static int getStringRes(Context context, String name) {
        return context.getResources().getIdentifier(name, "string", context.getPackageName());
    }
}
