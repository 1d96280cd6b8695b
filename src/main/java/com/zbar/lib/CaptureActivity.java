/*
 * Barcode scan screen. The camera opens only once the preview surface exists, either at once in
 * onResume or later in surfaceCreated, and onPause stops decoding before closing the camera. The
 * crop getters map the on-screen crop view into preview-frame pixels, and handleDecode broadcasts
 * the text locally, then finishes.
 */
package com.zbar.lib;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.content.LocalBroadcastManager;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;

import com.wondertek.cj_yun.R;
import com.zbar.lib.camera.CameraManager;
import com.zbar.lib.decode.DecodeHandler;

import java.io.IOException;

/**
 * 扫码页面：预览、居中的扫描框、结果以本地广播送出
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback {

	public static final String ACTION_SCAN_RESULT = "com.zbar.lib.SCAN_RESULT";
	public static final String EXTRA_RESULT = "result";

	private DecodeHandler handler;
	private boolean hasSurface;
	private SurfaceView surfaceView;
	protected View cropView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before content is set, or Android throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		cropView = findViewById(R.id.capture_crop_view);
		// Runs before any CameraManager.get call, which first happens in onResume.
		CameraManager.init(getApplication());
	}

	@Override
	protected void onResume() {
		super.onResume();
		SurfaceHolder holder = surfaceView.getHolder();
		// After a pause the surface may still exist, so the camera opens directly instead of
		// waiting for a callback.
		if (hasSurface) {
			initCamera(holder);
		} else {
			holder.addCallback(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (handler != null) {
			// Quitting the handler before closeDriver ends decoding ahead of the camera release.
			handler.quit();
			handler = null;
		}
		CameraManager.get().closeDriver();
	}

	private void initCamera(SurfaceHolder holder) {
		try {
			CameraManager.get().openDriver(holder);
		} catch (IOException | RuntimeException e) {
			// A camera that fails to open ends the screen, and no decode handler is created.
			finish();
			return;
		}
		// The handler is kept while non-null, so reopening the camera does not start a second
		// decoder.
		if (handler == null) {
			handler = new DecodeHandler(this);
		}
	}

	// 预览帧转过90°后的宽高
	private int frameWidth() {
		return CameraManager.get().getPreviewSize().height;
	}

	private int frameHeight() {
		return CameraManager.get().getPreviewSize().width;
	}

	public int getX() {
		// With a 1080-wide frame, a 720-wide surface and a crop left of 120, x is 120 * 1080 / 720
		// = 180; multiplying before dividing avoids losing precision to integer division.
		return cropView.getLeft() * frameWidth() / surfaceView.getWidth();
	}

	public int getY() {
		return cropView.getTop() * frameHeight() / surfaceView.getHeight();
	}

	public int getCropWidth() {
		return cropView.getWidth() * frameWidth() / surfaceView.getWidth();
	}

	public int getCropHeight() {
		return cropView.getHeight() * frameHeight() / surfaceView.getHeight();
	}

	public boolean isNeedCapture() {
		// False when the launching Intent lacks the extra.
		return getIntent().getBooleanExtra("isNeedCapture", false);
	}

	public Handler getHandler() {
		// Null before the camera opens and after onPause.
		return handler;
	}

	/**
	 * 送出扫码结果并关闭页面
	 */
	public void handleDecode(String result) {
		// LocalBroadcastManager delivers the result only to receivers registered inside this app's
		// process.
		LocalBroadcastManager.getInstance(this).sendBroadcast(new Intent(ACTION_SCAN_RESULT).putExtra(EXTRA_RESULT, result));
		finish();
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Cleared so the next onResume waits for a new surface callback.
		hasSurface = false;
	}
}
