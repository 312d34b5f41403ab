/*
 * Uses MuPDF to open a PDF file and either count its pages or render one page into an ARGB_8888
 * bitmap at the page's own size. Each call creates its own MuPDFCore and releases it with
 * onDestroy before returning, so no state is kept between calls. Failures from the class probe and
 * the constructor are swallowed.
 */
package com.bixolon.labelprinter.print;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;

import com.bxl.mupdf.MuPDFCore;

public class PDFDataManager extends Thread{
	private static final String TAG = "MPosBluetooth";
	public static int getCountPDFPages(Context context, String PDFFilePath){
		try {
			Class.forName("com.bxl.mupdf.MuPDFCore");
		} catch (ClassNotFoundException e) {
		}  catch(java.lang.UnsatisfiedLinkError e)
		{
		}

		//MuPDF PDF 파싱 초기화
		MuPDFCore core = null;
		try {
			core  = new MuPDFCore(context, PDFFilePath);
		} catch (Exception e) {
		}

		int pageCount = core.countPages();
		core.onDestroy();
		return pageCount;
	}

	public static Bitmap getBitmaptoPDFPages(Context context, String PDFFilePath, int PDFPage){
		try {
			Class.forName("com.bxl.mupdf.MuPDFCore");
		} catch (ClassNotFoundException e) {
		}  catch(java.lang.UnsatisfiedLinkError e)
		{
		}

		//MuPDF PDF 파싱 초기화
		MuPDFCore core = null;
		try {
			core  = new MuPDFCore(context, PDFFilePath);
		} catch (Exception e) {
		}

		core.countPages();
		// The page size is truncated to ints and used both as the bitmap size and as the full
		// patch area, so the whole page is drawn at scale 1.
		PointF ps = core.getPageSize(PDFPage);

		int pdfPageWidth = (int)ps.x;
		int pdfPageHeight = (int)ps.y;

		Bitmap pdfImage = Bitmap.createBitmap(pdfPageWidth, pdfPageHeight,Bitmap.Config.ARGB_8888);
		core.drawPage(pdfImage, PDFPage, pdfPageWidth, pdfPageHeight, 0, 0, pdfPageWidth, pdfPageHeight, core.new Cookie());
		core.onDestroy();

		return pdfImage;
	}
}
