package com.seldaren.zxing;

import java.util.Map;

/**
 * Implementations of this interface can decode an image of a barcode in some format.
 * The decoder may optionally receive hints from the caller.
 * 
 */
public interface Reader {

  /**
   * Locates and decodes a barcode in some format within an image.
   * 
   * @param image image of barcode to decode
   * @return the decoded result
   * @throws NotFoundException if no potential barcode is found
   * @throws ChecksumException if a potential barcode is found but does not pass its checksum
   * @throws FormatException if a potential barcode is found but format is invalid
   */
  Result decode(BinaryBitmap image) throws NotFoundException, ChecksumException, FormatException;
  
  /**
   * Locates and decodes a barcode in some format within an image. This method also accepts
   * hints, each possibly associated to some data.
   * 
   * @param image image of barcode to decode
   * @param hints passed as a {@link java.util.Map} from {@link DecodeHintType}
   * to arbitrary data. The implementation may or may not do
   * anything with these hints.
   * @return the decoded result
   * @throws NotFoundException if no potential barcode is found
   * @throws ChecksumException if a potential barcode is found but does not pass its checksum
   * @throws FormatException if a potential barcode is found but format is invalid
   */
  Result decode(BinaryBitmap image, Map<DecodeHintType,?> hints) 
      throws NotFoundException, ChecksumException, FormatException;
  
  /**
   * Resets any internal state the implementation has after a decode, to prepare it
   * for reuse.
   */
  void reset();

}
