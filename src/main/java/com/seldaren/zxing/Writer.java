package com.seldaren.zxing;

import com.seldaren.zxing.common.BitMatrix;

import java.util.Map;

/**
 * The base interface for the Writer classes.
 * 
 */
public interface Writer {
  /**
   * Encode contents to a matrix of pixels.
   *
   * @param contents The contents to encode
   * @param format The required barcode format
   * @param width The preferred width in pixels
   * @param height The preferred height in pixels
   * @return  The generated pixels matrix
   */
  BitMatrix encode(String contents,
                   BarcodeFormat format,
                   int width,
                   int height)
    throws WriterException;


  /**
   * Encode contents to a matrix of pixels.
   *
   * @param contents The contents to encode
   * @param format The required barcode format
   * @param width The preferred width in pixels
   * @param height The preferred height in pixels
   * @param hints Additional parameters for supported {@link EncodeHintType}s
   * @return  The generated pixels matrix
   */
  BitMatrix encode(String contents,
                   BarcodeFormat format,
                   int width,
                   int height,
                   Map<EncodeHintType, ?> hints)
      throws WriterException;
}
