package com.seldaren.zxing;

/**
 * Callback which is invoked when a possible result point (significant
 * point in the barcode image such as a corner) is found.
 * 
 */
public interface ResultPointCallback {
  /**
   * The reported point may not end up part of a decoded result.
   */
  void foundPossibleResultPoint(ResultPoint point);
}
