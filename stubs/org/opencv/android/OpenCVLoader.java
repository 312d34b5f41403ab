// Stand-in for OpenCV's Android loader (org.opencv.android.OpenCVLoader), which only Android builds
// of OpenCV carry. Here the desktop OpenCV jar unpacks and loads its own native library.
package org.opencv.android;

public class OpenCVLoader {
	/** Loads the native OpenCV library; false when it cannot be loaded on this machine. */
	public static boolean initDebug() {
		try {
			nu.pattern.OpenCV.loadLocally();
			return true;
		} catch (Throwable t) {
			return false;
		}
	}
}
