/*
 * Pauses image loading on scroll as its parent does, and releases the shared player once the
 * playing row scrolls out of this ListView.
 */
package com.zt.player;

import android.widget.AbsListView;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

public class ListVideoOnScrollListener extends PauseOnScrollListener {

	private ListView mListView;

	public ListVideoOnScrollListener(ImageLoader imageLoader,
			boolean pauseOnScroll, boolean pauseOnFling, ListView mListView) {
		super(imageLoader, pauseOnScroll, pauseOnFling);
		this.mListView = mListView;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Scrolls of any list other than the one the player was last placed in are ignored.
		if (mListView == null
				|| IjkVideoPlayerManager.getInstance().listView != mListView)
			return;
		// firstVisibleItem counts headers, so they are subtracted to get adapter positions. With
		// first 3, one header and 4 visible, positions 2 to 5 are on screen, so currPos 6 releases
		// the player. Full screen playback is never released here.
		if ((IjkVideoPlayerManager.getInstance().getCurrPos() >= firstVisibleItem
				- mListView.getHeaderViewsCount() + visibleItemCount || IjkVideoPlayerManager
				.getInstance().getCurrPos() < firstVisibleItem
				- mListView.getHeaderViewsCount()) && !IjkVideoPlayerManager.getInstance().isFullScreen()) {
			IjkVideoPlayerManager.getInstance().release();
		}
	}

}
