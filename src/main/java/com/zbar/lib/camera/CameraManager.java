/*
 * Wraps one shared device camera: init creates the instance, openDriver opens the camera onto a
 * surface, start and stop toggle preview, and frame and focus requests answer through Handler
 * messages. The previewing flag gates both requests, so they do nothing until startPreview has
 * run; get returns null before init.
 */
package com.zbar.lib.camera;

import android.content.Context;
import android.hardware.Camera;
import android.os.Handler;
import android.view.SurfaceHolder;

import java.io.IOException;

/**
 * 相机：预览、单帧回调、自动对焦
 */
public final class CameraManager {

	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;
	private static CameraManager cameraManager;

	Camera camera;
	private boolean previewing;

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager();
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview by 90 degrees; frame bytes passed to callbacks
			// keep the sensor orientation.
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			// Release also ends preview, so the flag is reset to let startPreview run again after
			// reopening.
			previewing = false;
		}
	}

	public Camera.Size getPreviewSize() {
		return camera.getParameters().getPreviewSize();
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			// Drops a pending one-shot callback so no frame is delivered after preview stops.
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewing = false;
		}
	}

	/**
	 * 下一帧预览作为 what 消息送给 handler：obj 为数据，arg1 宽，arg2 高
	 */
	public void requestPreviewFrame(final Handler handler, final int what) {
		if (camera != null && previewing) {
			// Fires for one frame only; callers must request again for each further frame.
			camera.setOneShotPreviewCallback(new Camera.PreviewCallback() {
				@Override
				public void onPreviewFrame(byte[] data, Camera cam) {
					Camera.Size size = cam.getParameters().getPreviewSize();
					handler.obtainMessage(what, size.width, size.height, data).sendToTarget();
				}
			});
		}
	}

	/**
	 * 对焦完成后稍等片刻发出 what 消息
	 */
	public void requestAutoFocus(final Handler handler, final int what) {
		if (camera != null && previewing) {
			camera.autoFocus(new Camera.AutoFocusCallback() {
				@Override
				public void onAutoFocus(boolean success, Camera cam) {
					// Sends the message 1500 ms later whether or not focus succeeded.
					handler.sendEmptyMessageDelayed(what, AUTO_FOCUS_INTERVAL_MS);
				}
			});
		}
	}
}
