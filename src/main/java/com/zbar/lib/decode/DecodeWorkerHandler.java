/*
 * Runs on the decode thread and turns each frame message into a decode attempt. A frame arrives
 * with its bytes in obj and its width and height in arg1 and arg2. It is rotated a quarter turn
 * and passed to ZbarManager with the activity's crop rectangle. The crop may also be saved as a
 * JPEG, and the outcome is posted back to the activity's handler.
 */
package com.zbar.lib.decode;

import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.wondertek.cj_yun.R;
import com.zbar.lib.CaptureActivity;
import com.zbar.lib.ZbarManager;
import com.zbar.lib.bitmap.YuvImageSource;

import java.io.File;
import java.io.FileOutputStream;

/**
 * 解码工作
 *
 */
final class DecodeWorkerHandler extends Handler {
	
	CaptureActivity captureActivity = null;

	DecodeWorkerHandler(CaptureActivity activity) {
		this.captureActivity = activity;
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
			case R.id.decode:
				try {
					decodeFrame((byte[])message.obj,message.arg1,message.arg2);
				} catch (Exception e) {
					e.printStackTrace();
					if (captureActivity.getHandler() != null) {
						captureActivity.getHandler().sendEmptyMessage(R.id.decode_failed);
					}
				}
				break;
			case R.id.quit:
				// Stops this thread's message loop, so later messages to this handler are not
				// processed.
				Looper.myLooper().quit();
				break;
		}
	}

	/**
	 * 解码
	 */
	private void decodeFrame(byte[] data, int width, int height) {

		// rotate the frame by 90 degrees
		byte[] rotatedData = new byte[data.length];
		// Pixel (x, y) moves to row x, column height-1-y of an image that is height pixels wide,
		// which is a clockwise turn. For example, with width 4 and height 2, (0,0) lands at index
		// 1 and (3,1) lands at index 6. Only the first width*height bytes are moved; the rest stay
		// zero.
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++)
				rotatedData[x * height + height - y - 1] = data[x + y * width];
		}
		int tmp = width;// Here we are swapping
		width = height;
		height = tmp;

		String result = new ZbarManager().decode(rotatedData, width, height, true,
				captureActivity.getX(), captureActivity.getY(),
				captureActivity.getCropWidth(), captureActivity.getCropHeight());

		if (result != null) {

			// The crop is rendered from the rotated frame and written to Qrcode/Qrcode.jpg on
			// external storage, replacing any earlier file. Write errors are only printed and do
			// not stop the result from being sent.
			if(captureActivity.isNeedCapture()){
				YuvImageSource source = new YuvImageSource(rotatedData, width, height, captureActivity.getX(),
						captureActivity.getY(),
						captureActivity.getCropWidth(), captureActivity.getCropHeight(), false);
				int[] pixels = source.renderCroppedPixels();
				int sourceWidth = source.getWidth();
				Bitmap bmp = Bitmap.createBitmap(pixels, 0, sourceWidth, sourceWidth, source.getHeight(),
						Bitmap.Config.ARGB_8888);
				try {
					String sdcardPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/";
					File file = new File(sdcardPath + "Qrcode");
					if (!file.exists()) {
						file.mkdirs();
					}
					File jpgFile = new File(sdcardPath + "Qrcode"
							+ "/Qrcode.jpg");
					if (jpgFile.exists()) {
						jpgFile.delete();
					}

					// 创建图片
					jpgFile.createNewFile();
					try (FileOutputStream fileOutputStream = new FileOutputStream(
							jpgFile)) {
						bmp.compress(Bitmap.CompressFormat.JPEG, 100,
								fileOutputStream);

						fileOutputStream.flush();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}


			if (captureActivity.getHandler() != null) {
				Message msg = new Message();
				msg.obj = result;
				msg.what = R.id.decode_succeeded;
				captureActivity.getHandler().sendMessage(msg);
			}
		} else {
			if (captureActivity.getHandler() != null) {
				captureActivity.getHandler().sendEmptyMessage(R.id.decode_failed);
			}
		}
	}

}
