// Stand-in for the native ZBar decoder (libzbar, which can't be had here): hands the frame's Y plane on to ZXing core.
package com.zbar.lib;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

public class ZbarManager {

	/**
	 * @return the decoded text, or null when nothing is found
	 */
	public String decode(byte[] data, int width, int height, boolean isCrop, int x, int y, int cwidth, int cheight) {
		PlanarYUVLuminanceSource source = isCrop
				? new PlanarYUVLuminanceSource(data, width, height, x, y, cwidth, cheight, false)
				: new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		try {
			return new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
		} catch (NotFoundException e) {
			return null;
		}
	}
}
