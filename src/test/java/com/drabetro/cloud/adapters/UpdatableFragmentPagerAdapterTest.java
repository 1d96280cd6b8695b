/*
 * Exercises UpdatableFragmentPagerAdapter on a real ViewPager with three pages, each a
 * PageFragment showing its position and keeping a visits count in saved state. One test checks
 * that a page dropped out of range is rebuilt as a new fragment with its saved visits; the other
 * that state saved from one adapter and restored into a fresh one hands back the live fragment.
 */
package com.drabetro.cloud.adapters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UpdatableFragmentPagerAdapterTest {

    /**
     * Public static with a no-argument constructor so the fragment manager can recreate it; visits
     * survives only through onSaveInstanceState and onCreate.
     */
    public static class PageFragment extends Fragment {
        int visits;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            if (savedInstanceState != null) visits = savedInstanceState.getInt("visits");
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            TextView view = new TextView(getContext());
            view.setText("page " + getArguments().getInt("pos"));
            return view;
        }

        @Override
        public void onSaveInstanceState(Bundle outState) {
            super.onSaveInstanceState(outState);
            outState.putInt("visits", visits);
        }
    }

    private FragmentManager fragmentManager;
    private ViewPager pager;

    private UpdatableFragmentPagerAdapter newAdapter() {
        return new UpdatableFragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                PageFragment fragment = new PageFragment();
                Bundle args = new Bundle();
                args.putInt("pos", position);
                fragment.setArguments(args);
                return fragment;
            }

            @Override
            public int getCount() {
                // Three pages, so showing page 2 with the default offscreen limit of one leaves
                // pages 1 and 2 attached.
                return 3;
            }
        };
    }

    @Before
    public void setUp() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        fragmentManager = activity.getSupportFragmentManager();
        pager = new ViewPager(activity);
        // Fragment adapters add pages into the container by its view id, so the pager needs one.
        pager.setId(View.generateViewId());
        activity.setContentView(pager);
    }

    private PageFragment page(long itemId) {
        // Pages are looked up by the tag f followed by the item id, e.g. f0 for position 0.
        return (PageFragment) fragmentManager.findFragmentByTag("f" + itemId);
    }

    private void showPage(int position) {
        // Switches without animation, then measures and lays out at 480 by 800 so the pager
        // populates its pages, and idles the looper so fragment transactions run.
        pager.setCurrentItem(position, false);
        pager.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        pager.layout(0, 0, 480, 800);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void showsPagesAndRestoresTheStateOfADroppedPage() {
        pager.setAdapter(newAdapter());
        showPage(0);
        assertEquals("page 0", ((TextView) page(0).getView()).getText().toString());
        PageFragment first = page(0);
        first.visits = 5;

        showPage(2);
        // Page 0 is outside the one-page offscreen range of page 2, so its fragment is gone.
        assertNull(page(0));

        showPage(0);
        assertNotSame(first, page(0));
        // A different instance, yet visits is 5 again, so the dropped page's state was saved and
        // handed to the new fragment.
        assertEquals(5, page(0).visits);
    }

    @Test
    public void savedAdapterStateGivesBackTheLivePages() {
        UpdatableFragmentPagerAdapter adapter = newAdapter();
        pager.setAdapter(adapter);
        showPage(2);
        page(2).visits = 3;
        Parcelable state = adapter.saveState();

        UpdatableFragmentPagerAdapter restored = newAdapter();
        restored.restoreState(state, getClass().getClassLoader());
        restored.startUpdate(pager);
        // The restored adapter finds the still-attached fragment for position 2 instead of
        // building a new one.
        assertSame(page(2), restored.instantiateItem(pager, 2));
        restored.finishUpdate(pager);
    }
}
