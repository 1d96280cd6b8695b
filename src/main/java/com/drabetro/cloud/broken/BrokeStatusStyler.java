/*
 * Styles a status TextView from a numeric status: it picks a label and a color, and draws a white
 * rounded rectangle bordered in that same color. Codes 0 to 5 are mapped, with 2 and 3 sharing the
 * in-process label, and any other code gets the grey unknown-status style.
 */
package com.drabetro.cloud.broken;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import com.drabetro.cloud.base.ShapeUtils;
import com.wondertek.cj_yun.R;

public class BrokeStatusStyler {
    public static void applyStatus(final Context context, int status, TextView txtStatus, boolean isAgain) {
        // Border width and corner radius come from dimension resources, converted to pixels.
        final int widthBorder = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_1DP);
        final int radius = context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P);
        int colorId;
        int strId;
        switch (status) {
            case 0:
                colorId = R.color.color_d83a3a;
                strId = R.string.stick;
                break;
            case 1:
                colorId = R.color.color_a9a9a9;
                strId = R.string.not_pass;
                break;
            case 2:
            // Status 3 falls through to the same red in-process style as 2.
            case 3:
                colorId = R.color.color_d83a3a;
                strId = R.string.in_process;
                break;
            case 4://已处理
                colorId = R.color.color_34d95e;
                strId = R.string.already_processed;
                break;
            case 5://审核中
                colorId = R.color.color_f5a623;
                strId = R.string.under_review;
                break;
            default:
                colorId = com.zt.player.R.color.color_999999;
                strId = R.string.unknow_status;
        }
        // Text and border both use colorId, so they always match. For example, status 4 gives a
        // green label inside a green border.
        int borderColor = context.getResources().getColor(colorId);
        txtStatus.setText(strId);
        txtStatus.setTextColor(ContextCompat.getColor(context, colorId));
        txtStatus.setBackground(ShapeUtils.createRectangleGradientDrawableWithBorder(widthBorder, borderColor, Color.WHITE, radius));
    }
}
