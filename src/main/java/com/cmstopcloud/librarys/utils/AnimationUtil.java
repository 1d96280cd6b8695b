/*
 * Picks one of the platform's built-in slide or fade animations for the transition of a page that
 * is opening or closing.
 */
package com.cmstopcloud.librarys.utils;

import android.app.Activity;

/**
 * 页面切换动画
 */
public class AnimationUtil {

    /**
     * @param mark 0 打开（新页面滑入），1 关闭（页面滑出）
     */
    public static void setActivityAnimation(Activity activity, int mark) {
        // overridePendingTransition only affects the transition started just before it, so call
        // this right after startActivity or finish; any mark other than 0 or 1 does nothing.
        if (mark == 0) {
            activity.overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.fade_out);
        } else if (mark == 1) {
            activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.slide_out_right);
        }
    }
}
