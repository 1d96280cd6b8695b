/*
 * Turns a numeric content-source code into a small tag beside an item: a text label with a colored
 * border, or an icon glyph for the audio codes 5 and -10. bindLabel shows the layout and clears
 * both views, then a switch picks a string resource and passes styling to applyLabelStyle. Codes
 * with no case hide the label, the icon and the layout. iconColor is read two ways: Color.WHITE
 * selects the theme color or a fixed color resource, and any other value is used as it stands.
 */
package com.drabetro.cloud.utils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drabetro.cloud.base.ActivityUtils;
import com.cmstopcloud.librarys.utils.BgTool;
import com.wondertek.cj_yun.R;

public class LabelStyleUtils {
    /**
     * Passes isConsult as false, so source 4 always hides the layout through this overload.
     */
    public static void bindLabel(Context context, LinearLayout layout, TextView tv_label, TextView tv_icon, int source, int iconColor) {
        bindLabel(context, layout, tv_label, tv_icon, source, iconColor, false);
    }

    /**
     * The layout is made visible and both texts are cleared first, so no text from an earlier bind
     * survives when a branch fills only one of the two views.
     */
    public static void bindLabel(Context context, LinearLayout layout, TextView tv_label, final TextView tv_icon, int source, int iconColor, boolean isConsult) {
        layout.setVisibility(View.VISIBLE);
        tv_icon.setText("");
        tv_label.setText("");

        // The label background is cast to GradientDrawable; any other drawable type throws
        // ClassCastException, while a missing background gives null and is allowed.
        GradientDrawable gd = (GradientDrawable) tv_label.getBackground();
        // Alpha 115 of 255 (about 45% opacity) is applied unless iconColor equals the color_ffffff
        // resource id.
        if (gd != null && iconColor != R.color.color_ffffff) {
            gd.setAlpha(115);
        }
        // Example: source 12 sets the activity string and calls applyLabelStyle, while source 99
        // matches no case and falls through to default, which hides everything.
        switch (source) {
            case 10:
                tv_label.setText(R.string.special);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case 12:
                tv_label.setText(R.string.activity);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case 700:
                tv_label.setText(R.string.political_official_account);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case 11:
                tv_label.setText(R.string.live);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case 3:
                tv_label.setText(R.string.link);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case -9:
                tv_label.setText(R.string.stick);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case 13:
                tv_label.setText(R.string.survey);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case 4:
                // Source 4 shows a label only when isConsult is true; otherwise the whole layout
                // is hidden.
                if (isConsult) {
                    tv_label.setText(R.string.consult_mic_2);
                    applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                } else {
                    layout.setVisibility(View.GONE);
                }
                break;
            case 2:
                tv_label.setText(R.string.gallery);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case 8:
                tv_label.setText(R.string.vote);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case -2:
                tv_label.setText(R.string.ad);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case 308:
                tv_label.setText(R.string.platform_account);
                applyLabelStyle(context, tv_icon, tv_label, gd, iconColor);
                break;
            case 5:
                // The audio codes show a glyph instead of text: 5 uses the not-playing icon and
                // -10 the playing icon.
                tv_label.setVisibility(View.GONE);
                tv_icon.setVisibility(View.VISIBLE);
                // When iconColor is white, the color_59a5ff resource is used instead; any other
                // value goes to BgTool unchanged.
                if (iconColor == Color.WHITE) {
                    BgTool.setTextColorAndIcon(context, tv_icon, R.string.text_icon_audio_not_play, R.color.color_59a5ff, true);
                } else {
                    BgTool.setTextColorAndIcon(context, tv_icon, R.string.text_icon_audio_not_play, iconColor, true);
                }
                break;
            case -10:
                tv_label.setVisibility(View.GONE);
                tv_icon.setVisibility(View.VISIBLE);
                if (iconColor == Color.WHITE) {
                    BgTool.setTextColorAndIcon(context, tv_icon, R.string.text_icon_audio_playing, R.color.color_59a5ff, true);
                } else {
                    BgTool.setTextColorAndIcon(context, tv_icon, R.string.text_icon_audio_playing, iconColor, true);
                }
                break;
            default:
                // Unknown codes leave no tag: both views and the layout are hidden.
                tv_icon.setVisibility(View.GONE);
                tv_label.setVisibility(View.GONE);
                if (null != layout) {
                    layout.setVisibility(View.GONE);
                }
                break;
        }
    }

    /**
     * Hides the icon and shows the label, then gives the label text and its border the same color.
     * That color is the theme color when iconColor is Color.WHITE, and otherwise iconColor
     * resolved as a color resource id. The border width is the DIMEN_D5P size in pixels.
     */
    public static void applyLabelStyle(Context context, TextView tv_icon, TextView tv_label, GradientDrawable gd, int iconColor) {
        tv_icon.setVisibility(View.GONE);
        tv_label.setVisibility(View.VISIBLE);
        if (iconColor == Color.WHITE) {
            tv_label.setTextColor(ActivityUtils.getThemeColor(context));
            // gd is null when the label has no background; then only the text color changes.
            if (null != gd) {
                gd.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), ActivityUtils.getThemeColor(context));
            }
        } else {
            tv_label.setTextColor(context.getResources().getColor(iconColor));
            if (null != gd) {
                gd.setStroke(context.getResources().getDimensionPixelSize(R.dimen.DIMEN_D5P), context.getResources().getColor(iconColor));
            }
        }
    }

    public static void setFillColor(GradientDrawable gd, @ColorInt int fillColor) {
        gd.setColor(fillColor);
    }

    public static void setStrokeStyle(GradientDrawable gd, int width, @ColorInt int color) {
        gd.setStroke(width, color);
    }
}
