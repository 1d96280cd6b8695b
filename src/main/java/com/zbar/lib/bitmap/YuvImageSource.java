/*
 * Turns a crop rectangle of a YUV frame into opaque grey ARGB pixels, reading only the luminance
 * bytes at the start of the buffer; the constructor rejects rectangles that overrun the frame.
 */
package com.zbar.lib.bitmap;

/**
 * YUV 帧的裁剪区域，取 Y 平面为灰度
 */
public final class YuvImageSource {

	private final byte[] yuvData;
	private final int dataWidth;
	private final int left;
	private final int top;
	private final int width;
	private final int height;
	private final boolean reverseHorizontal;

	public YuvImageSource(byte[] yuvData, int dataWidth, int dataHeight, int left, int top,
			int width, int height, boolean reverseHorizontal) {
		// Only the far edges are checked: with dataWidth 640, left 600 and width 60, the sum 660
		// exceeds 640 and this throws.
		if (left + width > dataWidth || top + height > dataHeight) {
			throw new IllegalArgumentException("Crop rectangle does not fit within image data.");
		}
		this.yuvData = yuvData;
		this.dataWidth = dataWidth;
		this.left = left;
		this.top = top;
		this.width = width;
		this.height = height;
		this.reverseHorizontal = reverseHorizontal;
	}

	/**
	 * @return 裁剪区域的灰度 ARGB 像素
	 */
	public int[] renderCroppedPixels() {
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			int inputOffset = (top + y) * dataWidth + left;
			for (int x = 0; x < width; x++) {
				// The & 0xff turns the signed byte into 0..255; when mirrored with width 4, x 0
				// reads column 3.
				int grey = yuvData[inputOffset + (reverseHorizontal ? width - 1 - x : x)] & 0xff;
				// Copies grey into R, G and B: 0x80 times 0x010101 is 0x808080, giving 0xFF808080.
				pixels[y * width + x] = 0xFF000000 | (grey * 0x00010101);
			}
		}
		return pixels;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}
}
