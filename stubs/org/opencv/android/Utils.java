// Stand-in for OpenCV's Android conversions (org.opencv.android.Utils), which only Android builds
// of OpenCV carry: copies pixels between a Bitmap and an 8-bit Mat.
package org.opencv.android;

import android.graphics.Bitmap;

import org.opencv.core.CvType;
import org.opencv.core.Mat;

public class Utils {
	/** Fills mat with the bitmap's pixels as 8-bit RGBA (4 channels). */
	public static void bitmapToMat(Bitmap bmp, Mat mat) {
		int w = bmp.getWidth(), h = bmp.getHeight();
		int[] pixels = new int[w * h];
		// getPixels gives unpremultiplied colours. OpenCV's Android bitmapToMat by default copies
		// the bitmap's premultiplied bytes, so translucent pixels come out differently.
		bmp.getPixels(pixels, 0, w, 0, 0, w, h);
		byte[] rgba = new byte[w * h * 4];
		for (int i = 0; i < pixels.length; i++) {
			rgba[i * 4] = (byte) (pixels[i] >> 16);
			rgba[i * 4 + 1] = (byte) (pixels[i] >> 8);
			rgba[i * 4 + 2] = (byte) pixels[i];
			rgba[i * 4 + 3] = (byte) (pixels[i] >>> 24);
		}
		mat.create(h, w, CvType.CV_8UC4);
		mat.put(0, 0, rgba);
	}

	/** Writes an 8-bit mat of 1 (gray), 3 (RGB) or 4 (RGBA) channels into a bitmap of its size. */
	public static void matToBitmap(Mat mat, Bitmap bmp) {
		int w = mat.cols(), h = mat.rows(), ch = mat.channels();
		if (bmp.getWidth() != w || bmp.getHeight() != h || mat.depth() != CvType.CV_8U || (ch != 1 && ch != 3 && ch != 4))
			throw new IllegalArgumentException("Mat and Bitmap do not match");
		byte[] data = new byte[w * h * ch];
		mat.get(0, 0, data);
		int[] pixels = new int[w * h];
		for (int i = 0; i < pixels.length; i++) {
			int p = i * ch;
			int r = data[p] & 0xff;
			int g = ch == 1 ? r : data[p + 1] & 0xff;
			int b = ch == 1 ? r : data[p + 2] & 0xff;
			int a = ch == 4 ? data[p + 3] & 0xff : 255;
			pixels[i] = (a << 24) | (r << 16) | (g << 8) | b;
		}
		// setPixels premultiplies the colours it is given. OpenCV's Android matToBitmap by default
		// stores the RGBA bytes unchanged, so translucent pixels end up differently.
		bmp.setPixels(pixels, 0, w, 0, 0, w, h);
	}
}
