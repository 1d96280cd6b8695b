/*
 * Runs a Looper on its own thread and hands out the decode Handler created there; getHandler
 * blocks on a latch until run has built it.
 */
package com.zbar.lib.decode;

import android.os.Handler;
import android.os.Looper;

import com.zbar.lib.CaptureActivity;

import java.util.concurrent.CountDownLatch;

/**
 * 解码线程
 */
final class DecodeThread extends Thread {

	private final CaptureActivity activity;
	private final CountDownLatch handlerInitLatch = new CountDownLatch(1);
	private Handler handler;

	DecodeThread(CaptureActivity activity) {
		this.activity = activity;
	}

	Handler getHandler() {
		try {
			handlerInitLatch.await();
		} catch (InterruptedException e) {
			// On interruption the flag is restored and the field is returned as is, possibly still
			// null.
			Thread.currentThread().interrupt();
		}
		return handler;
	}

	@Override
	public void run() {
		Looper.prepare();
		handler = new DecodeWorkerHandler(activity);
		handlerInitLatch.countDown();
		Looper.loop();
	}
}
