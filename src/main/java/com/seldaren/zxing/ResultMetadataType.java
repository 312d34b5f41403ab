package com.seldaren.zxing;

/**
 * Represents some type of metadata about the result of the decoding that the decoder
 * wishes to communicate back to the caller.
 * 
 */
public enum ResultMetadataType {
  
  /**
   * Unspecified, application-specific metadata.
   */
  OTHER,
  
  /**
   * Image orientation.
   */
  ORIENTATION,
  
  /**
   * Byte segments of the barcode.
   */
  BYTE_SEGMENTS,
  
  /**
   * Error correction level used, if applicable.
   */
  ERROR_CORRECTION_LEVEL,
  
  /**
   * For some periodicals, the issue number.
   */
  ISSUE_NUMBER,
  
  /**
   * For some products, the suggested price in the barcode.
   */
  SUGGESTED_PRICE,
  
  /**
   * For some products, the possible country of manufacture.
   */
  POSSIBLE_COUNTRY,
  
  /**
   * For some products, the extension text
   */
  UPC_EAN_EXTENSION,
  
  /**
   * PDF417-specific metadata
   */
  PDF417_EXTRA_METADATA,

  /**
   * Structured append sequence number of the scanned code.
   */
  STRUCTURED_APPEND_SEQUENCE,

  /**
   * Structured append parity of the scanned code.
   */
  STRUCTURED_APPEND_PARITY,

}
