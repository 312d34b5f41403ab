/*
 * Checks the print data helpers: CodePageManager text conversion, BitmapManager's raster steps,
 * RunLengthEncoding and PDFDataManager page rendering. Each test feeds small known inputs and
 * compares exact bytes or pixels, so a change to any byte layout shows up here.
 */
package com.bixolon.labelprinter.print;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;
import com.bixolon.labelprinter.property.CodePageManager;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** Code-page text, bitmap to raster, run-length encoding and PDF pages. */
@RunWith(RobolectricTestRunner.class)
public class LabelPrinterDataTest {

	@Test
	public void codePageTextBothWays() {
		// On page 0, é and byte 0x82 map to each other in both directions.
		assertArrayEquals(new byte[] { (byte) 0x82 }, CodePageManager.getBytes("é", 0));
		assertEquals("é", CodePageManager.getStrings(new byte[] { (byte) 0x82 }, 0));
		// Nordic joined with windows-1252: ø from IBM865, € from windows-1252
		assertArrayEquals(new byte[] { (byte) 0x9B, (byte) 0x80 }, CodePageManager.getBytes("ø€", 7));
		assertEquals("Α", CodePageManager.getStrings(new byte[] { (byte) 0xC1 }, 18));
		// The three-argument overload, given page 17 and 0, encodes Hebrew alef as 0xE0.
		assertArrayEquals(new byte[] { (byte) 0xE0 }, CodePageManager.getBytes("א", 17, 0));
		// ASCII letters and digits pass through unchanged on every page from 0 to 22.
		for (int page = 0; page <= 22; page++) {
			assertArrayEquals("page " + page, new byte[] { 'A', '1' }, CodePageManager.getBytes("A1", page));
			assertEquals("page " + page, "A1", CodePageManager.getStrings(new byte[] { 'A', '1' }, page));
		}
	}

	@Test
	public void codePage18EncodesAsItDecodes() {
		// Encoding Greek capital Alpha on page 18 must give 0xC1, the byte that page decodes to
		// Alpha, through both overloads.
		assertArrayEquals(new byte[] { (byte) 0xC1 }, CodePageManager.getBytes("Α", 18));
		assertArrayEquals(new byte[] { (byte) 0xC1 }, CodePageManager.getBytes("Α", 18, 0));
	}

	/**
	 * The raster steps of bitmap2printerData after its RGB_565 pixel copy, which Robolectric's
	 * legacy graphics cannot make: a 16x2 image, left half black, at threshold 50.
	 */
	private static byte[] raster(boolean isStar) {
		java.nio.ByteBuffer rgb565 = java.nio.ByteBuffer.allocate(16 * 2 * 2);
		// Pixels with x below 8 are 0 (black) and the rest 0xFFFF (white), two bytes each, so the
		// buffer holds 64 bytes for 16 by 2 pixels.
		for (int y = 0; y < 2; y++)
			for (int x = 0; x < 16; x++)
				rgb565.putShort((short) (x < 8 ? 0 : 0xFFFF));
		byte[] data = BitmapManager.byteBuffer2Bytes(rgb565, rgb565.capacity(), 16, 2);
		BitmapManager.convertToGray(data, 16, 2, false);
		BitmapManager.makeDiffusionImageData(data, 16, 2, 2);
		return isStar ? BitmapManager.makeMonoImageData(data, 16, 2, 50)
				: BitmapManager.makeMonoGsvData(data, 16, 2, 50, false);
	}

	@Test
	public void pixelsBecomeRasterRowsAndBands() {
		// Row data packs 8 pixels per byte with black as a set bit, so each 16-pixel row is FF 00
		// and the two rows give 4 bytes.
		assertArrayEquals(new byte[] { (byte) 0xFF, 0, (byte) 0xFF, 0 }, raster(false));
		byte[] band = raster(true);
		// The band is a 5-byte header, 3 bytes for each of the 16 columns and a 3-byte trailer: 5
		// + 48 + 3 = 56.
		assertEquals(16 * 3 + 8, band.length);
		// The first column starts with C0: the two image rows fill the top two bits of its first
		// byte, and its other two bytes stay zero.
		assertArrayEquals(new byte[] { 0x1B, 0x2A, 33, 16, 0, (byte) 0xC0, 0, 0 }, java.util.Arrays.copyOf(band, 8));
		assertArrayEquals(new byte[] { 0x1B, 0x4A, 24 }, java.util.Arrays.copyOfRange(band, band.length - 3, band.length));
	}

	@Test
	public void runLengthEncodesBlankAndFullRuns() {
		// Runs of 0 or FF become the byte followed by a count (0 3 and FF 2), while other bytes
		// such as 5 are copied as they are.
		assertArrayEquals(new byte[] { 0, 3, 5, (byte) 0xFF, 2 },
				RunLengthEncoding.encode(new byte[] { 0, 0, 0, 5, (byte) 0xFF, (byte) 0xFF }, 6, 1));
		// A count stops at 255, so 300 zeros need two pairs: 255, then 45.
		assertArrayEquals(new byte[] { 0, (byte) 0xFF, 0, 45 }, RunLengthEncoding.encode(new byte[300], 300, 1));
	}

	@Test
	public void pdfPageBecomesBitmap() throws Exception {
		File file = File.createTempFile("page", ".pdf");
		file.deleteOnExit();
		try (PDDocument doc = new PDDocument()) {
			PDPage page = new PDPage(new PDRectangle(200, 100));
			doc.addPage(page);
			try (PDPageContentStream content = new PDPageContentStream(doc, page)) {
				// Fills the left half of the 200 by 100 point page in the default colour, black.
				content.addRect(0, 0, 100, 100);
				content.fill();
			}
			doc.save(file);
		}
		assertEquals(1, PDFDataManager.getCountPDFPages(RuntimeEnvironment.getApplication(), file.getPath()));
		Bitmap page = PDFDataManager.getBitmaptoPDFPages(RuntimeEnvironment.getApplication(), file.getPath(), 0);
		// The bitmap has one pixel per point, and the filled and empty halves are sampled at x 50
		// and 150.
		assertEquals(200, page.getWidth());
		assertEquals(100, page.getHeight());
		assertEquals(Color.BLACK, page.getPixel(50, 50));
		assertEquals(Color.WHITE, page.getPixel(150, 50));
	}
}
