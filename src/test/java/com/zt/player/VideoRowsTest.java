/*
 * Tests the current ListIjkVideoView of IjkVideoPlayerManager in a ListView row and in a
 * RecyclerView row. The player plays in the row's container, moves under android.R.id.content for
 * full screen, goes back into that same container on BACK, and is detached and stopped once its
 * row scrolls out. The manager is fetched with getInstance, so destory runs before and after each
 * test to start and end with no player.
 */
package com.zt.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.VideoView;

import com.drabetro.cloud.base.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

@RunWith(RobolectricTestRunner.class)
public class VideoRowsTest {
    /**
     * One id is shared by the container in every row, so findViewById(CONTAINER) on a row finds
     * that row's own container.
     */
    private static final int CONTAINER = View.generateViewId();
    private final IjkVideoPlayerManager manager = IjkVideoPlayerManager.getInstance();
    private ImageLoader imageLoader;

    /** A screen whose layout is the framework's list_content (a ListView with id android.R.id.list). */
    public static class ListScreen extends BaseActivity {
        @Override protected int getLayoutId() { return android.R.layout.list_content; }
        @Override protected void initData(Bundle savedInstanceState) { }
        @Override protected void initView() { }
        @Override protected void afterViewInit() { }
        @Override public void onClick(View v) { }
    }

    /**
     * Rows are 300 px high, so row 1 spans roughly 300–600 px of a 9000 px list, and moving to
     * position 20, near 6000 px, takes it out of view.
     */
    private static View row(ViewGroup parent) {
        FrameLayout row = new FrameLayout(parent.getContext());
        FrameLayout container = new FrameLayout(parent.getContext());
        container.setId(CONTAINER);
        row.addView(container, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
        return row;
    }

    @Before
    public void setUp() {
        manager.destory();
        imageLoader = ImageLoader.getInstance();
    }

    @After
    public void tearDown() {
        manager.destory();
    }

    /**
     * Child 0 of the current player is taken to be its VideoView, whose shadow reports START after
     * start() was the last call. The player must still be current after it scrolls out for this
     * check to run.
     */
    private boolean playing() {
        VideoView video = (VideoView) manager.getCurrentVideoPlayer().getChildAt(0);
        return ((ShadowVideoView) shadowOf(video)).getCurrentVideoState() == ShadowVideoView.START;
    }

    @Test
    public void playsInAListRowUntilScrolledOutAndGoesFullScreenBeforeBack() {
        ListScreen screen = Robolectric.buildActivity(ListScreen.class).setup().get();
        // ImageLoader is one instance for the whole process, so it is set up only on its first
        // use.
        if (!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(screen));
        ListView list = screen.findViewById(android.R.id.list);
        list.setAdapter(new BaseAdapter() {
            @Override public int getCount() { return 30; }
            @Override public Object getItem(int position) { return position; }
            @Override public long getItemId(int position) { return position; }
            @Override public View getView(int position, View convertView, ViewGroup parent) {
                return convertView != null ? convertView : row(parent);
            }
        });
        list.setOnScrollListener(new ListVideoOnScrollListener(imageLoader, true, true, list));
        shadowOf(Looper.getMainLooper()).idle();

        manager.listVideoPlayer(list, CONTAINER, 1, "http://v.portal.example/1.mp4", "clip", null, imageLoader, false);
        ListIjkVideoView player = manager.getCurrentVideoPlayer();
        // getChildAt(1) is adapter position 1 only because the list is still at the top.
        assertSame(list.getChildAt(1).findViewById(CONTAINER), player.getParent());
        assertTrue(playing());
        // With a null image URL and false as the last argument, the thumbnail is expected to be
        // hidden; the RecyclerView test passes an image URL and true and expects it shown.
        assertEquals(View.GONE, player.thumbView.getVisibility());

        ViewGroup container = (ViewGroup) player.getParent();
        // Full screen moves the player under the content view. BACK is then consumed, returns the
        // player to the same container and leaves the screen open.
        player.handleFullScreenBtnClick();
        assertTrue(manager.isFullScreen());
        assertSame(screen.findViewById(android.R.id.content), player.getParent());
        assertTrue(screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertFalse(manager.isFullScreen());
        assertSame(container, player.getParent());
        assertFalse(screen.isFinishing());

        // Selecting row 20 and idling lets the scroll listener run, which must detach the player
        // and stop it.
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(player.getParent());
        assertFalse(playing());

        // With full screen over, BACK is no longer taken by the player and finishes the screen.
        screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void playsInARecyclerRowUntilScrolledOutUnlessFullScreen() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        if (!imageLoader.isInited()) imageLoader.init(ImageLoaderConfiguration.createDefault(activity));
        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity));
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new RecyclerView.ViewHolder(row(parent)) { };
            }
            @Override public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 30; }
        });
        list.addOnScrollListener(new RecyclerViewVideoOnScrollListener(list, imageLoader, true, true));
        // Calling setContentView and then idling gives the RecyclerView a size and laid-out rows
        // before findViewByPosition(1).
        activity.setContentView(list);
        shadowOf(Looper.getMainLooper()).idle();

        manager.recyclerViewVideoPlayer(list, CONTAINER, 1, "http://v.portal.example/2.mp4", "clip",
                "http://img.portal.example/2.jpg", imageLoader, true);
        ListIjkVideoView player = manager.getCurrentVideoPlayer();
        assertSame(list.getLayoutManager().findViewByPosition(1).findViewById(CONTAINER), player.getParent());
        assertTrue(playing());
        assertEquals(View.VISIBLE, player.thumbView.getVisibility());

        ViewGroup container = (ViewGroup) player.getParent();
        player.handleFullScreenBtnClick();
        // Scrolling row 1 away while in full screen must not take the player. The plain Activity
        // does not route BACK to the manager, so onBackKeyPressed is called directly, and it puts
        // the player back in its old container.
        list.scrollToPosition(20);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(manager.onBackKeyPressed());
        assertSame(container, player.getParent());

        // A further scroll, with full screen ended, is what detaches and stops the player.
        list.scrollToPosition(25);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(player.getParent());
        assertFalse(playing());
    }
}
