// Stand-in for the native PDF renderer com.bxl.mupdf.MuPDFCore: opens the file with Apache PDFBox,
// counts its pages, gives page sizes in points and renders a page into the given Bitmap.
package com.bxl.mupdf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.rendering.PDFRenderer;

import java.awt.image.BufferedImage;
import java.io.File;

public class MuPDFCore {
	private final PDDocument mDocument;

	/** Lets a caller cancel a drawing in progress; nothing here is slow enough to need it. */
	public class Cookie {
	}

	public MuPDFCore(Context context, String filename) throws Exception {
		mDocument = Loader.loadPDF(new File(filename));
	}

	public int countPages() {
		return mDocument.getNumberOfPages();
	}

	/** The crop box in points, turned when the page is shown rotated by 90 or 270 degrees. */
	public PointF getPageSize(int page) {
		PDPage p = mDocument.getPage(page);
		PDRectangle box = p.getCropBox();
		if (p.getRotation() % 180 != 0)
			return new PointF(box.getHeight(), box.getWidth());
		return new PointF(box.getWidth(), box.getHeight());
	}

	/** Closes the document and frees what it holds. */
	public void onDestroy() {
		try {
			mDocument.close();
		} catch (java.io.IOException e) {
		}
	}

	/**
	 * Renders the page scaled to pageW x pageH pixels and copies the patch starting at
	 * (patchX, patchY) into bm.
	 */
	public void drawPage(Bitmap bm, int page, int pageW, int pageH, int patchX, int patchY, int patchW, int patchH,
			Cookie cookie) {
		try {
			PointF size = getPageSize(page);
			// Here pageH and the cookie are ignored, and the whole page is rendered at pageW's
			// scale for every patch; MuPDF renders only the requested patch and can be cancelled
			// through the cookie.
			BufferedImage image = new PDFRenderer(mDocument).renderImage(page, pageW / size.x);
			int w = Math.min(patchW, Math.min(bm.getWidth(), image.getWidth() - patchX));
			int h = Math.min(patchH, Math.min(bm.getHeight(), image.getHeight() - patchY));
			if (w <= 0 || h <= 0)
				return;
			int[] pixels = image.getRGB(patchX, patchY, w, h, null, 0, w);
			bm.setPixels(pixels, 0, w, 0, 0, w, h);
		} catch (java.io.IOException e) {
			throw new RuntimeException(e);
		}
	}
}
