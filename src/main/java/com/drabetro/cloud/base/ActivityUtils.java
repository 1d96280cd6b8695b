package com.drabetro.cloud.base;

import android.content.Context;
import android.support.v4.content.ContextCompat;

import com.wondertek.cj_yun.R;

public class ActivityUtils {

    /**
     * @return 主题色（颜色值）
     */
    public static int getThemeColor(Context context) {
        return ContextCompat.getColor(context, R.color.theme_color);
    }
}
