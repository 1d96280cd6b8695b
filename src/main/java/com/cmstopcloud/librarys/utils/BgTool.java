/*
 * Sets a TextView's string and color from resource ids, looking the color up through ContextCompat
 * with the given context.
 */
package com.cmstopcloud.librarys.utils;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

public class BgTool {

    /**
     * 设置图标文字及其颜色
     */
    public static void setTextColorAndIcon(Context context, TextView textView, int textRes, int colorRes, boolean isIcon) {
        textView.setText(textRes);
        textView.setTextColor(ContextCompat.getColor(context, colorRes));
    }
}
