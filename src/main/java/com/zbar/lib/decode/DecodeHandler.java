/*
 * Drives the scan loop on the UI side as a small state machine. Construction starts the decoding
 * thread and the camera preview, then asks for one preview frame to be delivered to that thread.
 * Results come back as messages: a failure requests the next frame, and a success stops the loop
 * and hands the text to the capture activity. quit shuts the loop down.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Message;

import com.wondertek.cj_yun.R;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.camera.CameraManager;

public final class DecodeHandler extends Handler {

	DecodeThread decodeThread = null;
	CaptureActivity captureActivity = null;

	private enum DecodeState {
		PREVIEW,
		SUCCESS,
		DONE
	}

	private DecodeState state;

	public DecodeHandler(CaptureActivity activity) {
		this.captureActivity = activity;
		decodeThread = new DecodeThread(activity);
		decodeThread.start();
		// Starting in SUCCESS lets restartPreviewAndDecode below pass its guard and issue the
		// first frame request.
		state = DecodeState.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case R.id.auto_focus:
				// Focus is re-requested only while scanning, so a focus callback that arrives
				// after a success or quit ends the focus cycle.
				if (state == DecodeState.PREVIEW) {
					CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
				}
				break;
			case R.id.restart_preview:
				restartPreviewAndDecode();
				break;
			case R.id.decode_succeeded:
				state = DecodeState.SUCCESS;
				captureActivity.handleDecode((String) message.obj);
				break;
			case R.id.decode_failed:
				state = DecodeState.PREVIEW;
				CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
				break;
			default:
				break;
		}
	}

	public void quit() {
		state = DecodeState.DONE;
		CameraManager.get().stopPreview();
		// The decode thread is told to quit its looper and is waited on for at most 500 ms before
		// pending messages are dropped.
		Message.obtain(decodeThread.getHandler(), R.id.quit).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(R.id.decode_succeeded);
		removeMessages(R.id.decode_failed);
		removeMessages(R.id.decode);
		removeMessages(R.id.auto_focus);
	}

	private void restartPreviewAndDecode() {
		if (state == DecodeState.SUCCESS) {
			state = DecodeState.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), R.id.decode);
			CameraManager.get().requestAutoFocus(this, R.id.auto_focus);
		}
	}

}
