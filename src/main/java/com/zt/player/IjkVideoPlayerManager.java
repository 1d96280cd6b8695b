/*
 * Keeps one shared inline video player and moves it into the row of a ListView or RecyclerView
 * that should play. videoPlayer finds that row's container by position, detaches the player from
 * its old parent, attaches it there and starts it. It also records the list and position, which
 * the scroll listeners read to decide when the playing row has left the screen and call release.
 * release stops playback but keeps the player for reuse, while destory also drops it.
 */
package com.zt.player;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.nostra13.universalimageloader.core.ImageLoader;

public class IjkVideoPlayerManager {

	/**
	 * Adapter position of the row holding the player, or -1 before one has been placed.
	 */
	public int currPos = -1;
	private int containerId;
	public ListView listView;
	public RecyclerView recyclerView;
	private static IjkVideoPlayerManager instance;
	private ListIjkVideoView currentVideoPlayer;

	public static IjkVideoPlayerManager getInstance() {
		if (instance == null)
			instance = new IjkVideoPlayerManager();
		return instance;
	}

	public int getCurrPos() {
		return currPos;
	}

	public ListIjkVideoView getCurrentVideoPlayer() {
		return currentVideoPlayer;
	}

	public void listVideoPlayer(ListView listView, int containerId,
			int currPos, String uri, String videoTitle, String imgUri,
			ImageLoader imageLoader, boolean isAutoPlay) {

		videoPlayer(listView, null, containerId, currPos, uri, videoTitle,
				imgUri, imageLoader, isAutoPlay);
	}

	public void recyclerViewVideoPlayer(RecyclerView recyclerView,
			int containerId, int currPos, String uri, String videoTitle,
			String imgUri, ImageLoader imageLoader, boolean isAutoPlay) {

		videoPlayer(null, recyclerView, containerId, currPos, uri, videoTitle,
				imgUri, imageLoader, isAutoPlay);
	}

	public void videoPlayer(ListView listView, RecyclerView recyclerView,
			int containerId, int currPos, String uri, String videoTitle,
			String imgUri, ImageLoader imageLoader, boolean isAutoPlay) {
		if (listView == null && recyclerView == null)
			return;
		// The player is created once from the first list's context and then reused. An existing
		// player is destroyed first so it restarts cleanly with the new path.
		if (currentVideoPlayer == null)
			currentVideoPlayer = new ListIjkVideoView(getContext(listView,
					recyclerView));
		else
			currentVideoPlayer.onDestroy();
		currentVideoPlayer.setKeepThumbShow(isAutoPlay);
		// Passing both views, or a position whose row is not on screen, yields no container, so
		// nothing is attached and currPos keeps its old value.
		View view = getChildViewAt(listView, recyclerView, currPos);
		ViewGroup layoutVideoContainer = view == null ? null
				: (ViewGroup) view.findViewById(containerId);
		if (layoutVideoContainer != null) {
			this.currPos = currPos;
			removePlayerFromParent();
			layoutVideoContainer.removeAllViews();
			layoutVideoContainer.addView(currentVideoPlayer);
			currentVideoPlayer.setVideoPath(uri);
			currentVideoPlayer.invalidate();
			if (imgUri != null && imgUri.length() > 0)
				imageLoader.displayImage(imgUri, currentVideoPlayer.thumbView);
			// 这里是跳过自动播放至开始播放
			currentVideoPlayer.handleStartBtnClick();
		}

		// These are stored even when no container was found, so the scroll listeners compare
		// against the latest list.
		this.listView = listView;
		this.recyclerView = recyclerView;
		this.containerId = containerId;
	}

	public void removePlayerFromParent() {
		if (currentVideoPlayer != null
				&& currentVideoPlayer.getParent() != null) {
			ViewGroup parent = (ViewGroup) currentVideoPlayer.getParent();
			parent.removeView(currentVideoPlayer);
		}
	}

	private Context getContext(ListView listView, RecyclerView recyclerView) {
		return listView == null ? recyclerView.getContext() : listView
				.getContext();
	}

	private View getChildViewAt(ListView listView, RecyclerView recyclerView,
			int currPos) {
		if (listView == null && recyclerView != null)
			return recyclerView.getLayoutManager().findViewByPosition(currPos);
		if (listView != null && recyclerView == null) {
			// ListView children cover only the visible rows and headers, so the child index is
			// position plus headers minus first visible. For example, position 5 with one header
			// and first visible 4 gives child 2.
			int headerViewsCount = listView.getHeaderViewsCount();
			int currentItem = currPos + headerViewsCount;
			int firstVisiblePosition = listView.getFirstVisiblePosition();
			return listView.getChildAt(currentItem - firstVisiblePosition);
		}
		return null;
	}

	public void destory() {
		release();
		currentVideoPlayer = null;
	}

	public void release() {
		if (currentVideoPlayer != null)
			currentVideoPlayer.onDestroy();
		removePlayerFromParent();
	}

	public void onPause() {
		if (currentVideoPlayer != null)
			currentVideoPlayer.pause();
	}

	public int getCurrentPosition() {
		if (currentVideoPlayer != null)
			return currentVideoPlayer.getCurrentPosition();
		return 0;
	}

	public boolean isFullScreen() {
		if (currentVideoPlayer != null)
			return currentVideoPlayer.isFullScreen;
		return false;
	}

	/**
	 * Returns true when the back press was used to leave full screen, so the caller should not
	 * handle it further.
	 */
	public boolean onBackKeyPressed() {
		if (currentVideoPlayer != null && currentVideoPlayer.isFullScreen) {
			currentVideoPlayer.handleFullScreenBtnClick();
			return true;
		}
		return false;
	}

}
