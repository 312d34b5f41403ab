/*
 * Turns an Android Bitmap into monochrome printer data. bitmap2printerData scales the image to the
 * requested width, keeping the aspect ratio, and converts it to gray. It then picks one of two
 * paths. The OpenCV path resizes, brightens and applies Floyd–Steinberg dithering. The plain path
 * draws onto a white RGB_565 bitmap, expands it to bytes, applies optional histogram equalization
 * and then error diffusion. Both paths produce the same layout of four bytes per pixel (R, G, B,
 * 0xFF), which the packing methods read to build either 24-row column bands or a row-major bit
 * raster.
 */
package com.bixolon.labelprinter.print;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.Mat;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;

/*Data Class for printing
*/
public class BitmapManager {
	private static final boolean D = false;
	private static final String TAG = BitmapManager.class.getSimpleName();

	/**
	 * Scales the height in proportion to the new width, with integer division truncating. For
	 * example, a 400x300 bitmap at width 800 gives (800*300)/400 = 600.
	 */
	public static int getBitmapHeight(Bitmap dst, int width){
		int widthOfImage = dst.getWidth();
		int heightOfImage = dst.getHeight();
		return (width * heightOfImage) / widthOfImage;	
	}
	
	public static byte[] bitmap2printerData(final Bitmap dst, final int width, int thresold, boolean isStar, boolean isDithering){
		boolean isAutoContrast = false;
		int depth = 2;		
		
		// A threshold of 10000 or more also switches on auto-contrast and two-level diffusion. For
		// example, 10050 becomes threshold 50 with isAutoContrast true and depth 1; otherwise
		// depth stays 2, giving four gray levels.
		if(thresold >= 10000){
			depth = 1;
			isAutoContrast = true;
			thresold -= 10000;
		}

		byte[] data = null;
		int height = getBitmapHeight(dst, width);
		if(isDithering){
			// On this path the threshold is also the brightness offset passed to OpenCV. A null
			// result, when OpenCV is not available, falls through to the plain conversion below.
			data = bitmap2BytesForOpenCV(dst, width, height, thresold);
		}
		else{
			// The plain path inverts the threshold. For example, 30 becomes 70, so a pixel prints
			// white only when every channel exceeds (70*255)/100 = 178.
			thresold = 100 - thresold;			
		}
		if(data == null){
			data = bitmap2Bytes(dst, width, height);
			convertToGray(data, width, height, isAutoContrast);
			makeDiffusionImageData(data, width, height, depth);
		}

		// isStar selects 24-row column bands with per-band header bytes; otherwise the result is a
		// headerless row raster (bCmd false).
		if(isStar){
			data = makeMonoImageData(data, width, height, thresold);
		}
		else{
			data = makeMonoGsvData(data, width, height, thresold, false);
		}
		
		return data;
	}
	
	/**
	 * Returns null instead of throwing when the OpenCV class or its native library cannot be
	 * loaded, or when any step fails. The caller treats null as a cue to fall back to
	 * bitmap2Bytes.
	 */
	private static byte[] bitmap2BytesForOpenCV(Bitmap image, int width, int height, int thresold){
		byte[] bytesArray = null;
		try {
			Class.forName("org.opencv.android.OpenCVLoader");
			if(OpenCVLoader.initDebug()){
				final Mat imgSrc = new Mat();
				final Mat imgDst = new Mat();
				final Mat imgGray = new Mat();
				Bitmap tmpImage = null;
				
				Utils.bitmapToMat(image, imgSrc);
				Imgproc.resize(imgSrc, imgDst, new Size(width, height), 0.0D, 0.0D, Imgproc.INTER_AREA);
				// With alpha 1 and beta thresold, this adds the threshold value to every channel,
				// so a larger threshold brightens the image before graying.
				imgDst.convertTo(imgDst, -1, 1, thresold);
				Imgproc.cvtColor(imgDst, imgGray, Imgproc.COLOR_RGB2GRAY);
				tmpImage = Bitmap.createBitmap(imgGray.cols(), imgGray.rows(), Bitmap.Config.ARGB_8888);
				Utils.matToBitmap(imgGray, tmpImage);

				tmpImage = floydSteinberg(tmpImage, thresold);
				
				/*draw onto a white RGB_565 canvas*/				
				Bitmap tmp = Bitmap.createBitmap(tmpImage.getWidth(), tmpImage.getHeight(), Bitmap.Config.RGB_565);				
				Paint paint = new Paint();
				paint.setDither(false);	
				
				Paint paint2 = new Paint();
				paint2.setColor(Color.WHITE);	    		
				
				Canvas carvas = new Canvas();
				carvas.setBitmap(tmp);
				// Filling white first means transparent areas of the drawn image end up white
				// rather than black in the opaque RGB_565 copy.
				carvas.drawRect(0, 0, width, height, paint2);				
				carvas.drawBitmap(tmpImage, 0, 0, paint);			
				
				if(tmpImage.hashCode() != image.hashCode()){		    		
					tmpImage.recycle();					
				}				
				
				// RGB_565 holds two bytes per pixel, so width*height*2 bytes fit the whole bitmap.
				ByteBuffer dataRgb = ByteBuffer.allocate(width * height * 2);				
				tmp.copyPixelsToBuffer(dataRgb);
				
				if(image.hashCode() != tmp.hashCode()){
					tmp.recycle();
				}	    		
				
				// The buffer is rewound after the copy, so remaining() covers every copied byte
				// for the conversion below.
				dataRgb.position(0);					
				bytesArray = byteBuffer2Bytes(dataRgb, dataRgb.remaining(), width, height);
				
				dataRgb.clear();
			}
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		} catch (java.lang.UnsatisfiedLinkError e){
			e.printStackTrace();			
		}catch (Exception e) {
			e.printStackTrace();
		}		

		return bytesArray;		
	}
	/**
	 * Dithers to pure black and white using luminance weights. The 0–100 threshold is scaled to
	 * 0–255 (50 gives 127). Note that error is indexed [x][y] while srcImage is indexed [y][x].
	 */
	public static Bitmap floydSteinberg(Bitmap src, int thresold) {
		Bitmap out = Bitmap.createBitmap(src.getWidth(), src.getHeight(),src.getConfig());
		int th = (thresold * 255) / 100;
		int[][] error = new int[src.getWidth()][src.getHeight()];
		int[][] srcImage = new int[src.getHeight()][src.getWidth()];
		int[] dstimage = new int[src.getWidth() * src.getHeight()];
		int pcout;
		src.getPixels(dstimage, 0, src.getWidth(), 0, 0, src.getWidth(), src.getHeight());
		
		for(int i = 0; i < src.getHeight()-1; i ++){
			src.getPixels(srcImage[i], 0, src.getWidth(), 0, i, src.getWidth(), 1);
		}
		
		for (int y = 0; y < src.getHeight()-1; y++) {
			for (int x = 1; x < src.getWidth()-1; x++) {
				pcout =0;
				int a = srcImage[y][x] >>> 24;
				int r = (srcImage[y][x] >> 16) & 0xff;
				int g = (srcImage[y][x] >> 8) & 0xff;
				int b = srcImage[y][x] & 0xff;
				pcout = (int) (0.2126 * r + 0.7152 * g + 0.0722 * b);
				int newPixel, err;
				// The accumulated error shifts the decision. For example, with th 127, a pixel of
				// 100 plus an error of 20 gives 120, which becomes black with err 120; the pixel
				// to the right then receives 120*7/16 = 52 (integer division).
				if (pcout + error[x][y] < th) {
					newPixel = 0;
					err = pcout + error[x][y] - newPixel;
				} else {
					newPixel = 255;
					err = pcout + error[x][y] - newPixel;
				}
				// spread the quantization error to the right and lower neighbours
				error[x + 1][y] += err * 7 / 16;
				error[x - 1][y + 1] += err * 3 / 16;
				error[x][y + 1] += err * 5 / 16;
				error[x + 1][y + 1] += err / 16;
				dstimage[y*src.getWidth() + x] = Color.argb(a, newPixel, newPixel, newPixel);
			}
		}
		out.setPixels(dstimage, 0, src.getWidth(), 0, 0,src.getWidth(), src.getHeight());
		return out;
	}	
	
	private static byte[] bitmap2Bytes(Bitmap image, int width, int height){
		Bitmap tmpImage = null;
		tmpImage = Bitmap.createScaledBitmap(image, width, height, true);

		/*draw onto a white RGB_565 canvas*/				
		Bitmap tmp = Bitmap.createBitmap(tmpImage.getWidth(), tmpImage.getHeight(), Bitmap.Config.RGB_565);				
		Paint paint = new Paint();
		paint.setDither(false);	

		Paint paint2 = new Paint();
		paint2.setColor(Color.WHITE);	    		

		Canvas carvas = new Canvas();
		carvas.setBitmap(tmp);
		carvas.drawRect(0, 0, width, height, paint2);				
		carvas.drawBitmap(tmpImage, 0, 0, paint);			

		tmpImage.recycle();					

		ByteBuffer dataRgb = ByteBuffer.allocate(width * height * 2);				
		tmp.copyPixelsToBuffer(dataRgb);
		tmp.recycle();

		dataRgb.position(0);					
		byte[] bytesArray = byteBuffer2Bytes(dataRgb, dataRgb.remaining(), width, height);

		dataRgb.clear();
		
		return bytesArray;		
	}	

	/**
	 * Reads each 16-bit pixel with byte p as the low half and byte p+1 as the high half, and
	 * writes nSize/2 RGBA pixels.
	 */
	public static byte[] byteBuffer2Bytes(ByteBuffer lbBuff, int nSize, int widthOfImage, int heightOfImage){
		int red, green, blue;
		int bArayIdx = 0;
		int pxData;

		byte buf[] = new byte[widthOfImage * heightOfImage * 4];
		for(int p=0;p<nSize;p+=2)
		{
			pxData = (lbBuff.get(p+1)&0xFF)<<8 | (lbBuff.get(p)&0xFF);

			// RGB_565 to RGBA bytes
			red = ((pxData&0xf800)>>8)+4;
			green = ((pxData&0x07e0)>>3)+2;
			blue = ((pxData&0x001f)<<3)+4;				

			buf[bArayIdx++] = (byte)red; 
			buf[bArayIdx++] = (byte)green; 					
			buf[bArayIdx++] = (byte)blue; 											
			buf[bArayIdx++] = (byte)0xFF; 						
		}
		return buf;
	}	

	/* Convert bitmap to Gray and optionally stretch the histogram*/
	public static void convertToGray(byte[] ptr, int width, int height, boolean isAutoContrast) {
		final int[] colorHistogram = new int[256];

		/* Grayscale conversion and histogram */
		for (int h = 0; h < height; h++) {
			for (int w = 0; w < width; w++) {
				int index = (width * h + w) * 4;
				int r = ptr[index] & 0xff;     /* Red */
				int g = ptr[index + 1] & 0xff; /* Green */
				int b = ptr[index + 2] & 0xff; /* Blue */				
				int gray_level = (int) (0.2125 * r + 0.7154 * g + 0.0721 * b);

				ptr[index] = (byte)gray_level;
				ptr[index + 1] = ptr[index];
				ptr[index + 2] = ptr[index];
					
				colorHistogram[(gray_level & 0xff)]++;
			}
		}
		    
		// Histogram equalization: the cumulative count for each level is scaled by 255/pixelCount.
		// For example, with 100 pixels, 40 of them at level 0 map to round(40*2.55) = 102.
		if(isAutoContrast) {
			float coefficient = (float) (255.0 / (width * height));
			for(int i = 1 ; i < 256; i++){
				colorHistogram[i] += colorHistogram[i-1];
			}

		    for (int h = 0; h < height; h++) {
		    	for (int w = 0; w < width; w++) {				
		    		int index = (width * h + w) * 4;
					int gray_level = ptr[index] & 0xff;  	              				
					int gray_auto = (byte)Math.round(colorHistogram[gray_level] * coefficient);
					ptr[index] = ((gray_auto & 0xff) > 255) ? ((byte) 0xff) : ((byte) gray_auto);						
					ptr[index + 1] = ptr[index];
					ptr[index + 2] = ptr[index];
		    	}
		    }
		}		
	}
	
	/**
	 * Error diffusion in place, reading only the first channel of each pixel. Depth 2 snaps to 32,
	 * 96, 160 or 224; depth 3 snaps to eight levels spaced by 32; any other depth gives 0 or 255.
	 * For example, depth 2 with data 100 gives 100/64 = 1, so the pixel becomes 96 with an error
	 * of 4.
	 */
	public static void makeDiffusionImageData(byte[] ptr, int width,
			int height, int depth) {
		int data = 0;
		int near_data = 0;

		for (int h = 0; h < height; h++) {
			int _r = 0;
			for (int w = 0; w < width; w++) {
				int index = ((width * h + w) * 4) + _r;
				if (ptr[index] < 0) {
					data = (ptr[index]) + 256;
				} else {
					data = ptr[index];
				}

				switch (depth) {

				case 1: // Mono
					if (data < 128) {
						near_data = 0;
					} else {
						near_data = 255;
					}
					break;
				case 2: // Gray4
					near_data = ((byte) (data / 64)) * 64 + 32;
					break;
				case 3: // Gray8
					near_data = ((byte) (data / 32)) * 32 + 16;
					break;
				default: // Mono
					if (data < 128) {
						near_data = 0;
					} else {
						near_data = 255;
					}
				}
				int qe = data - near_data;

				ptr[index] = (byte) near_data;

				// The error is spread with the 7/16, 3/16, 5/16 and 1/16 weights, and each
				// neighbour is rounded and clamped to 0..255 before being stored back as a byte.
				if (w + 1 < width) {
					double ds = qe * 0.4375;
					index = (((w + 1) + width * h) * 4) + _r;
					double neighbour = (ptr[index] & 0xff);
					neighbour += ds;
					neighbour = neighbour < 0 ? 0 : (neighbour <= 0 ? neighbour : (neighbour < 255 ? Math.round(neighbour) : 255));
					ptr[index] = (byte) neighbour;
				}
				if (h + 1 < height && w - 1 > 0) {
					double ds = qe * 0.1875;
					index = (((w - 1) + (h + 1) * width) * 4) + _r;
					double neighbour = (ptr[index] & 0xff);
					neighbour += ds;
					neighbour = neighbour < 0 ? 0 : (neighbour < 0 ? neighbour : (neighbour < 255 ? Math.round(neighbour) : 255));
					ptr[index] = (byte) neighbour;
				}
				if (h + 1 < height) {
					double ds = qe * 0.3125;
					index = (((h + 1) * width + w) * 4) + _r;
					double neighbour = (ptr[index] & 0xff);
					neighbour += ds;
					neighbour = neighbour < 0 ? 0 : (neighbour < 0 ? neighbour : (neighbour < 255 ? Math.round(neighbour) : 255));
					ptr[index] = (byte) neighbour;
				}
				if (h + 1 < height && w + 1 < width) {
					double ds = qe * 0.0625;
					index = (((w + 1) + (h + 1) * width) * 4) + _r;
					double neighbour = (ptr[index] & 0xff);
					neighbour += ds;
					neighbour = neighbour < 0 ? 0 : (neighbour < 0 ? neighbour : (neighbour < 255 ? Math.round(neighbour) : 255));
					ptr[index] = (byte) neighbour;
				}
				// The quantized value is copied into all three channels so that the later
				// threshold check, which tests R, G and B together, sees a gray pixel.
				_r = 0;				
				int index2 = (width * h + w) * 4;
				ptr[index2 + _r] = (byte) near_data;
				ptr[index2 + 1] = (byte) near_data;
				ptr[index2 + 2] = (byte) near_data;
			}
		}
	}

	/**
	 * Returns 0 (no dot) only when all three channels exceed the scaled threshold; any darker
	 * channel yields 1.
	 */
	private static byte getMonoDot(byte red, byte green, byte blue, int threshold) {
		int th_val = (threshold * 255) / 100;
		if (byte2Int(red) > th_val && byte2Int(green) > th_val && byte2Int(blue) > th_val) {
			return (byte) 0;
		} else {
			return (byte) 1;
		}
	}

	/**
	 * Each band of 24 rows takes a 5-byte header, 3 bytes per column and a 3-byte trailer, hence
	 * width*3+8 bytes per band. For example, a height of 50 makes 3 bands, and rows past 50 in the
	 * last band are padded with 0.
	 */
	public static byte[] makeMonoImageData(byte[] ptr, int width, int height, int thresold) {
		int bandCount = (height / 24);
		int partialBand = (height % 24) == 0 ? 0 : 1;
		bandCount += partialBand;

		byte[] sendData = new byte[((width * 3) + 5 + 3) * bandCount];
		byte[] codeArray = new byte[24];
		int rowCount = 0;

		for (int h = 0; h < height; h += 24) {
			// 헤더 부분.
			sendData[rowCount++] = (byte) 0x1b;
			sendData[rowCount++] = (byte) 0x2a;
			sendData[rowCount++] = (byte) 33;
			// The width is sent as a low byte then a high byte; for example, 300 gives 44 and 1.
			sendData[rowCount++] = (byte) (width % 256);
			sendData[rowCount++] = (byte) (width / 256);

			for (int w = 0; w < width; w++) {
				for (int k = 0; k < 24; k++) {
					if ((h + k) < height) {
						codeArray[k] = getMonoDot(
								ptr[((h + k) * width + w) * 4
										+ 0],
								ptr[((h + k) * width + w) * 4
										+ 1],
								ptr[((h + k) * width + w) * 4
										+ 2],
								thresold);
					} else {
						codeArray[k] = (byte) 0;
					}
				}

				// Each group of 8 vertical pixels forms one byte, with the topmost pixel in the
				// most significant bit.
				for (int i = 0; i < 3; i++) {//세로 24 개 픽셀
					int dotByte = 0;
					if (codeArray[(i * 8) + 0] == 1) {
						dotByte += 128;
					}
					if (codeArray[(i * 8) + 1] == 1) {
						dotByte += 64;
					}
					if (codeArray[(i * 8) + 2] == 1) {
						dotByte += 32;
					}
					if (codeArray[(i * 8) + 3] == 1) {
						dotByte += 16;
					}
					if (codeArray[(i * 8) + 4] == 1) {
						dotByte += 8;
					}
					if (codeArray[(i * 8) + 5] == 1) {
						dotByte += 4;
					}
					if (codeArray[(i * 8) + 6] == 1) {
						dotByte += 2;
					}
					if (codeArray[(i * 8) + 7] == 1) {
						dotByte += 1;
					}
					sendData[rowCount++] = (byte) dotByte;
				}
			}

			// 푸터 부분
			sendData[rowCount++] = (byte) 27;
			sendData[rowCount++] = (byte) 74;
			sendData[rowCount++] = (byte) 24;
		}

		return sendData;
	}

	/**
	 * Pads the binary form with leading zeros and splits the first 32 characters into groups of
	 * four. For example, 5 ends in "0000 0101 ".
	 */
	public static String log(int z) {
		String t = "";
		String retData = "";
		for (int i = 0; i < Integer.numberOfLeadingZeros(z); i++) {
			t += "0";
		}
		t += Integer.toBinaryString(z);
		String temp = "";
		for (int i = 0; i < 32; i += 4) {
			temp = t.substring(i, i + 4);
			retData += temp + " ";
		}
		return retData;
	}

	static int byte2Int(byte b) {
		return b & 0xFF;
	}

	/**
	 * Ceiling of width/8; for example, 100 pixels need 13 bytes.
	 */
	public static int bytesOfWidth(int width) {
		int mod = ((width % 8) != 0) ? 1 : 0;
		return ((width / 8)) + mod;
	}	

	/**
	 * Packs pixels row by row, with the leftmost pixel in the most significant bit and each row
	 * padded to a whole byte. When bCmd is true, an 8-byte header with the byte width and height,
	 * each as low then high byte, comes first. A threshold of 0 makes every pixel 1.
	 */
	public static byte[] makeMonoGsvData(byte[] ptr, int width, int height, int threshold, boolean bCmd) {
		int bytesOfWidth = bytesOfWidth(width);
		byte[] sendData;
		if (bCmd) {
			sendData = new byte[bytesOfWidth * height + 8];
		} else {
			sendData = new byte[bytesOfWidth * height];
		}
		int rowCount = 0;
		int data;

		if (bCmd) {
			sendData[rowCount++] = (byte) 0x1D;
			sendData[rowCount++] = (byte) 0x76;
			sendData[rowCount++] = (byte) 0x30;
			sendData[rowCount++] = (byte) 0x00;

			sendData[rowCount++] = (byte) (bytesOfWidth % 256);
			sendData[rowCount++] = (byte) (bytesOfWidth / 256);
			sendData[rowCount++] = (byte) (height % 256);
			sendData[rowCount++] = (byte) (height / 256);
		}

		for (int h = 0; h < height; h++) {
			int p = 0;
			for (int w = 0; w < width; w++) {
				int m = ((width * h) + w) * 4;
				int red, green, blue;
				if (ptr[m + 0] < 0) {
					red = ptr[m + 0] + 256;
				} else {
					red = ptr[m + 0];
				}
				if (ptr[m + 1] < 0) {
					green = ptr[m + 1] + 256;
				} else {
					green = ptr[m + 1];
				}
				if (ptr[m + 2] < 0) {
					blue = ptr[m + 2] + 256;
				} else {
					blue = ptr[m + 2];
				}

				int C = (int) (threshold * 255.0 / 100.0);
				if (threshold != 0 && red >= C && green >= C && blue >= C) {
					data = 0;
				} else {
					data = 1;
				}
				// This relies on the new array being zero-filled, since bits are added rather than
				// assigned.
				sendData[rowCount] += (data << (7 - (w % 8)));

				if (p == 7) {
					p = 0;
					rowCount++;
				} else {
					p++;
				}
			}
			// This closes a partial last byte. For example, a width of 10 leaves p at 2, so each
			// row still uses bytesOfWidth = 2 bytes.
			if (p != 0) {
				rowCount++;
			}
		}
		return sendData;
	}

	/**
	 * The file path is built by plain concatenation, so strFilePath must end with a separator.
	 * Errors are printed rather than thrown, and the stream is closed in the finally block.
	 */
	public static void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath,
			String filename) {
		File file = new File(strFilePath);
		if (!file.exists()) {
			file.mkdirs();
		}

		File fileCacheItem = new File(strFilePath + filename);
		OutputStream out = null;

		try 
		{
			fileCacheItem.createNewFile();
			out = new FileOutputStream(fileCacheItem);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		
		} finally {

			try {
				if (out != null) {
					out.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}	
}
