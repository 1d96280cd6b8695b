/*
 * A bare View with only the inflation constructor; it adds no drawing or behavior of its own.
 */
package com.drabetro.cloud.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 五模板详情底栏
 */
public class FiveNewsDetailBottomView extends View {

    public FiveNewsDetailBottomView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
