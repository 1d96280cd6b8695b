/*
 * Checks how LabelStyleUtils.bindLabel turns a source code into a word label, an audio icon, or
 * nothing. Setup places a label and an icon view in one layout, and each test binds codes and
 * reads visibility, text and colour. In the cases shown, 10 and 11 give words, 4 is labelled only
 * in consult mode, 5 and -10 give the two audio icon texts, and 99 hides everything. With
 * Color.WHITE as the colour argument the default theme_color or color_59a5ff appears, while
 * passing R.color.color_d83a3a makes that colour appear.
 */
package com.drabetro.cloud.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LabelStyleUtilsTest {
    private Context context;
    private LinearLayout layout;
    private TextView label;
    private TextView icon;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        layout = new LinearLayout(context);
        label = new TextView(context);
        label.setBackground(new GradientDrawable());
        icon = new TextView(context);
        layout.addView(label);
        layout.addView(icon);
    }

    /**
     * Binds the shared views so each test supplies only source, colour and consult mode.
     */
    private void bind(int source, int iconColor, boolean isConsult) {
        LabelStyleUtils.bindLabel(context, layout, label, icon, source, iconColor, isConsult);
    }

    @Test
    public void textSourceShowsItsWordInTheThemeColour() {
        bind(10, Color.WHITE, false);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(context.getString(R.string.special), label.getText().toString());
        // applyLabelStyle is called with the icon view first, so the label is the view left visible
        assertEquals(View.VISIBLE, label.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(context.getColor(R.color.theme_color), label.getCurrentTextColor());

        // Rebinding the same views shows that both text and colour are replaced on each call.
        bind(11, R.color.color_d83a3a, false);
        assertEquals(context.getString(R.string.live), label.getText().toString());
        assertEquals(context.getColor(R.color.color_d83a3a), label.getCurrentTextColor());
    }

    @Test
    public void sourceFourIsLabelledOnlyInConsultMode() {
        bind(4, Color.WHITE, true);
        assertEquals(View.VISIBLE, layout.getVisibility());
        assertEquals(context.getString(R.string.consult_mic_2), label.getText().toString());

        // The same code outside consult mode hides the layout and also clears the text left from
        // the previous bind.
        bind(4, Color.WHITE, false);
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals("", label.getText().toString());
    }

    @Test
    public void audioSourceShowsTheIconAndUnknownHidesAll() {
        bind(5, Color.WHITE, false);
        assertEquals(View.GONE, label.getVisibility());
        assertEquals(View.VISIBLE, icon.getVisibility());
        assertEquals(context.getString(R.string.text_icon_audio_not_play), icon.getText().toString());
        assertEquals(context.getColor(R.color.color_59a5ff), icon.getCurrentTextColor());

        // A negative source of -10 selects the playing icon text, while 5 selected the not-playing
        // text.
        bind(-10, R.color.color_d83a3a, false);
        assertEquals(context.getString(R.string.text_icon_audio_playing), icon.getText().toString());
        assertEquals(context.getColor(R.color.color_d83a3a), icon.getCurrentTextColor());

        // The unknown code hides the container and both views, including the icon the previous
        // bind had made visible.
        bind(99, Color.WHITE, false);
        assertEquals(View.GONE, layout.getVisibility());
        assertEquals(View.GONE, icon.getVisibility());
        assertEquals(View.GONE, label.getVisibility());
    }
}
