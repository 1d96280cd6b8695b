/*
 * Frame layout stacking a video view, a cover image and two buttons; the play button toggles
 * playback and the full-screen button moves this view between its list parent and the activity's
 * content view. The list parent, child index and layout params are remembered on entering, so
 * leaving puts the view back in its old slot.
 */
package com.zt.player;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.VideoView;

/**
 * 列表中的视频播放器：封面、播放/暂停、全屏
 */
public class ListIjkVideoView extends FrameLayout {

	public ImageView thumbView;
	public boolean isFullScreen;
	private final VideoView videoView;
	private final Button startBtn;
	private final Button fullScreenBtn;
	private boolean keepThumbShow;
	private ViewGroup normalParent;
	private int normalIndex;
	private ViewGroup.LayoutParams normalParams;

	public ListIjkVideoView(Context context) {
		super(context);
		videoView = new VideoView(context);
		// Children are added back to front, so the cover sits over the video and the buttons over
		// both.
		addView(videoView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
		thumbView = new ImageView(context);
		thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
		addView(thumbView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
		startBtn = new Button(context);
		startBtn.setText(R.string.video_play);
		startBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleStartBtnClick();
			}
		});
		addView(startBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
		fullScreenBtn = new Button(context);
		fullScreenBtn.setText(R.string.video_full_screen);
		fullScreenBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				handleFullScreenBtnClick();
			}
		});
		addView(fullScreenBtn, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.END));
	}

	/**
	 * 播放时仍显示封面
	 */
	public void setKeepThumbShow(boolean keepThumbShow) {
		this.keepThumbShow = keepThumbShow;
	}

	public void setVideoPath(String path) {
		videoView.setVideoPath(path);
	}

	/**
	 * 未播放时开始播放，播放中则暂停
	 */
	public void handleStartBtnClick() {
		if (videoView.isPlaying()) {
			pause();
			return;
		}
		videoView.start();
		// Only starting hides the cover; pause leaves it as it is, so it becomes visible again
		// only through onDestroy.
		thumbView.setVisibility(keepThumbShow ? VISIBLE : GONE);
		startBtn.setText(R.string.video_pause);
	}

	public void pause() {
		videoView.pause();
		startBtn.setText(R.string.video_play);
	}

	public int getCurrentPosition() {
		return videoView.getCurrentPosition();
	}

	/**
	 * 进入全屏（移到页面的内容视图）或退回列表中原来的位置
	 */
	public void handleFullScreenBtnClick() {
		if (!isFullScreen) {
			ViewGroup content = (ViewGroup) getActivity().findViewById(android.R.id.content);
			normalParent = (ViewGroup) getParent();
			// The index is recorded before removal, since indexOfChild returns -1 once the view is
			// detached.
			normalIndex = normalParent.indexOfChild(this);
			normalParams = getLayoutParams();
			normalParent.removeView(this);
			content.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
			fullScreenBtn.setText(R.string.video_exit_full_screen);
			isFullScreen = true;
		} else {
			((ViewGroup) getParent()).removeView(this);
			// Re-inserting at the saved index with the saved params restores the original slot and
			// size.
			normalParent.addView(this, normalIndex, normalParams);
			fullScreenBtn.setText(R.string.video_full_screen);
			isFullScreen = false;
		}
	}

	/**
	 * 停止播放并释放
	 */
	public void onDestroy() {
		videoView.stopPlayback();
		// Shows the cover again and resets the label so the view looks unplayed after playback
		// stops.
		thumbView.setVisibility(VISIBLE);
		startBtn.setText(R.string.video_play);
	}

	private Activity getActivity() {
		Context context = getContext();
		// Unwraps context wrappers until an Activity is reached; if the chain ends on something
		// else, the cast throws ClassCastException.
		while (context instanceof ContextWrapper && !(context instanceof Activity)) {
			context = ((ContextWrapper) context).getBaseContext();
		}
		return (Activity) context;
	}
}
