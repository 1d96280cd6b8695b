/*
 * Checks AbstractWheelAdapter's item views through a minimal subclass that fills items with three
 * year strings. With layout -1 the adapter builds and styles a TextView in code; with a real
 * layout and text id it inflates the layout and only sets the text. The first test also covers
 * reuse of a passed-in view and positions outside the list.
 */
package com.drabetro.cloud.utils.wheelview.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AbstractWheelAdapterTest {
    private final Context context = RuntimeEnvironment.getApplication();
    private final FrameLayout parent = new FrameLayout(context);

    /**
     * Only assigns items, a field inherited from the base class, which getItem reads.
     */
    private static class Adapter extends AbstractWheelAdapter {
        Adapter(Context context, int layout, int textId) {
            super(context, layout, textId);
            items = Arrays.asList("2024", "2025", "2026");
        }
    }

    @Test
    public void codeBuiltItemsGetTextAndDefaultStyle() {
        // Layout -1 with text id 0 makes the adapter create its own TextView.
        Adapter adapter = new Adapter(context, -1, 0);
        TextView item = (TextView) adapter.getItem(1, null, parent);
        assertEquals("2025", item.getText().toString());
        // The code-built default style is grey 0xFF9C9C9C text, centred, with the 10dp dimension
        // as top padding.
        assertEquals(0xFF9C9C9C, item.getCurrentTextColor());
        assertEquals(Gravity.CENTER, item.getGravity());
        int padding = (int) context.getResources().getDimension(R.dimen.DIMEN_10DP);
        assertEquals(padding, item.getPaddingTop());

        // Passing an existing view returns that same object with its text replaced by the new
        // position's.
        assertSame(item, adapter.getItem(2, item, parent));
        assertEquals("2026", item.getText().toString());
        assertNull(adapter.getItem(3, null, parent));
        // Positions 3 and -1 fall outside the three items and give null, as does the empty item
        // when no layout is set.
        assertNull(adapter.getItem(-1, null, parent));
        assertNull(adapter.getEmptyItem(null, parent));
    }

    @Test
    public void inflatedItemsKeepTheirStyle() {
        Adapter adapter = new Adapter(context, android.R.layout.simple_list_item_2, android.R.id.text1);
        View item = adapter.getItem(0, null, parent);
        TextView text = item.findViewById(android.R.id.text1);
        assertEquals("2024", text.getText().toString());
        // Zero padding shows the code-built default style is not applied to inflated views.
        assertEquals(0, text.getPaddingTop());
    }
}
