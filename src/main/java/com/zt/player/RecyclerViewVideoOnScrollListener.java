/*
 * Releases the shared player when its row scrolls out of this RecyclerView, while the parent
 * listener handles pausing image loads.
 */
package com.zt.player;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class RecyclerViewVideoOnScrollListener extends
		PauseOnRecyclerViewScrollListener {

	private RecyclerView recyclerView;

	public RecyclerViewVideoOnScrollListener(RecyclerView recyclerView,
			ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
		super(imageLoader, pauseOnScroll, pauseOnFling);
		this.recyclerView = recyclerView;
	}

	@Override
	public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
		super.onScrolled(recyclerView, dx, dy);
		// Only the list the manager last played in is checked.
		if (this.recyclerView == null
				|| this.recyclerView != IjkVideoPlayerManager.getInstance().recyclerView)
			return;
		// Assumes a LinearLayoutManager; any other layout manager makes this cast throw.
		LinearLayoutManager layoutManager = (LinearLayoutManager) this.recyclerView
				.getLayoutManager();
		int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
		int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
		// The visible range is inclusive at both ends, and full screen playback is kept regardless
		// of position.
		if (IjkVideoPlayerManager.getInstance().getCurrPos() >= firstVisibleItem
				&& IjkVideoPlayerManager.getInstance().getCurrPos() <= lastVisibleItem
				|| IjkVideoPlayerManager.getInstance().isFullScreen())
			return;
		IjkVideoPlayerManager.getInstance().release();
	}

	@Override
	public void onScrollStateChanged(RecyclerView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
	}

}
