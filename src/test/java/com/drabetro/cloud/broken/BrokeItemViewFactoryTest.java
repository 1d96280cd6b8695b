/*
 * Checks that report rows get the right row style and bound values inside a real RecyclerView
 * hosted by a Robolectric activity, and that each status code maps to a word and a colour. The
 * first test builds reports with three, two and one pictures, routes view type, holder creation
 * and binding through BrokeItemViewFactory from an inline adapter, idles the main looper so layout
 * runs, then reads child TextViews by index. The second test feeds status codes one at a time into
 * BrokeStatusStyler using a single reused TextView.
 */
package com.drabetro.cloud.broken;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.cmstopcloud.librarys.views.refresh.RecyclerViewWithHeaderFooter;
import com.drabetro.cloud.broken.entities.BrokeItem;
import com.drabetro.cloud.broken.entities.NewsBrokeSettingItem;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.wondertek.cj_yun.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BrokeItemViewFactoryTest {

    /**
     * Builds a report with fixed time, comment and praise counts, so every row's bottom bar has
     * known values; pictures sets how many Media entries go into its Datas, and that count is what
     * picks the row style asserted later.
     */
    private static BrokeItem report(String title, int status, int pictures) {
        BrokeItem item = new BrokeItem();
        item.setTitle(title);
        item.setStatus(status);
        item.setTime("08:30");
        item.setComment_count(4);
        item.setPraise_count(9);
        List<BrokeItem.Media> media = new ArrayList<>();
        for (int i = 0; i < pictures; i++) {
            BrokeItem.Media m = new BrokeItem.Media();
            // Each URL differs only by its index, so the image loader receives a distinct address
            // per picture.
            m.setUrl("http://img.portal.example/" + i + ".jpg");
            media.add(m);
        }
        BrokeItem.Datas datas = new BrokeItem.Datas();
        datas.setMedia(media);
        item.setDatas(datas);
        return item;
    }

    /**
     * Assumes the view is a ViewGroup whose child at index is a TextView; any other child type
     * fails the test with a ClassCastException rather than an assertion.
     */
    private static String text(View group, int index) {
        return ((TextView) ((ViewGroup) group).getChildAt(index)).getText().toString();
    }

    @Test
    public void reportsGetTheirRowStyleAndAreBound() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // ImageLoader is a process-wide singleton, so init is guarded and a later test in the same
        // process reuses the configuration already set.
        if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(activity));
        // Positions 0, 1 and 2 hold 3, 2 and 1 pictures with statuses 5, 1 and 4; only position 2
        // has its status text checked.
        final List<BrokeItem> items = Arrays.asList(report("Flood", 5, 3), report("Noise", 1, 2), report("Pothole", 4, 1));
        final NewsBrokeSettingItem setting = new NewsBrokeSettingItem();
        setting.setComment_open(true);
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerViewWithHeaderFooter.BaseViewHolder>() {
            @Override
            public int getItemViewType(int position) {
                // The view type comes from the item itself, so onCreateViewHolder receives the
                // style code and the factory picks the layout from it.
                return BrokeItemViewFactory.getItemStyle(items.get(position));
            }

            @Override
            public RecyclerViewWithHeaderFooter.BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return BrokeItemViewFactory.createViewHolder(parent, viewType);
            }

            @Override
            public void onBindViewHolder(RecyclerViewWithHeaderFooter.BaseViewHolder holder, int position) {
                // The last argument is false only at position 0; the assertions show the bottom
                // bar's third child, which shows the praise count 9, visible at position 2 and
                // gone at position 0.
                BrokeItemViewFactory.bindViewHolder(holder, items.get(position), setting, position != 0);
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
        activity.setContentView(list);
        // Idling runs the pending layout pass; without it findViewByPosition finds no laid-out
        // child and returns null.
        shadowOf(Looper.getMainLooper()).idle();

        // Position 2 carries one picture, and its row is expected to show the big-picture view.
        View single = list.getLayoutManager().findViewByPosition(2);
        View top = single.findViewById(R.id.broke_news_item_top);
        assertEquals("Pothole", text(top, 0));
        // Status 4 yields already_processed, the same pairing the status table in the second test
        // expects.
        assertEquals(activity.getString(R.string.already_processed), text(top, 1));
        assertEquals(View.VISIBLE, single.findViewById(R.id.broke_news_item_big_pic).getVisibility());
        View bottom = single.findViewById(R.id.broke_news_item_bottom);
        assertEquals("08:30", text(bottom, 0));
        assertEquals("4", text(bottom, 1));
        assertEquals("9", text(bottom, 2));
        assertEquals(View.VISIBLE, ((ViewGroup) bottom).getChildAt(2).getVisibility());

        View gallery = list.getLayoutManager().findViewByPosition(0);
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.broke_news_item_gallery3).getVisibility());
        // The praise child is hidden here because position 0 was bound with the flag false.
        assertEquals(View.GONE, ((ViewGroup) gallery.findViewById(R.id.broke_news_item_bottom)).getChildAt(2).getVisibility());

        View twoPictures = list.getLayoutManager().findViewByPosition(1);
        assertEquals(View.VISIBLE, twoPictures.findViewById(R.id.broke_news_item_gallery2).getVisibility());
        // The two-picture row still contains the three-picture gallery view, only set to GONE, so
        // visibility rather than a separate layout tells the two apart.
        assertEquals(View.GONE, twoPictures.findViewById(R.id.broke_news_item_gallery3).getVisibility());
    }

    @Test
    public void eachStatusGetsItsWordAndColour() {
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        TextView label = new TextView(activity);
        // Each row holds a status, its expected string and its expected colour resource; statuses
        // 2 and 3 share a word and colour, and 9 checks the fallback for a code not listed.
        int[][] expected = {
                {0, R.string.stick, R.color.color_d83a3a}, {1, R.string.not_pass, R.color.color_a9a9a9},
                {2, R.string.in_process, R.color.color_d83a3a}, {3, R.string.in_process, R.color.color_d83a3a},
                {4, R.string.already_processed, R.color.color_34d95e}, {5, R.string.under_review, R.color.color_f5a623},
                {9, R.string.unknow_status, R.color.color_999999}};
        for (int[] row : expected) {
            // One label is reused across all rows, so each pass also shows the styler replaces the
            // text and colour left by the previous status.
            BrokeStatusStyler.applyStatus(activity, row[0], label, false);
            assertEquals(activity.getString(row[1]), label.getText().toString());
            assertEquals(activity.getColor(row[2]), label.getCurrentTextColor());
        }
    }
}
