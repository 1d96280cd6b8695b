// Stand-in for Umeng's page statistics (an analytics service that is not rebuilt): logs the page shown and left.
package com.umeng.analytics;

import android.content.Context;
import android.util.Log;

public class MobclickAgent {

    public static void onResume(Context context) {
        Log.d("MobclickAgent", "page start " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d("MobclickAgent", "page end " + context.getClass().getSimpleName());
    }
}
