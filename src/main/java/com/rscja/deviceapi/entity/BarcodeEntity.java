/*
 * Mutable holder for one decode result: status and error codes, the data as text and as bytes,
 * symbology number and name, AIM id and decode time. Setters store values as given with no checks,
 * and fields never set stay 0 or null.
 */
package com.rscja.deviceapi.entity;

/**
 * The result of one barcode decode.
 */
public class BarcodeEntity {
    private int resultCode;
    private int errCode;
    /**
     * The text and byte forms are set independently, and nothing keeps them consistent.
     */
    private String barcodeData;
    private byte[] barcodeBytesData;
    private int barcodeSymbology;
    private String barcodeName;
    private String aimId;
    private int decodeTime;

    public int getResultCode() { return resultCode; }
    public void setResultCode(int resultCode) { this.resultCode = resultCode; }
    public int getErrCode() { return errCode; }
    public void setErrCode(int errCode) { this.errCode = errCode; }
    public String getBarcodeData() { return barcodeData; }
    public void setBarcodeData(String barcodeData) { this.barcodeData = barcodeData; }
    /**
     * Returns the stored array itself, not a copy, so changes a caller makes to it show in this
     * entity.
     */
    public byte[] getBarcodeBytesData() { return barcodeBytesData; }
    public void setBarcodeBytesData(byte[] barcodeBytesData) { this.barcodeBytesData = barcodeBytesData; }
    public int getBarcodeSymbology() { return barcodeSymbology; }
    public void setBarcodeSymbology(int barcodeSymbology) { this.barcodeSymbology = barcodeSymbology; }
    public String getBarcodeName() { return barcodeName; }
    public void setBarcodeName(String barcodeName) { this.barcodeName = barcodeName; }
    public String getAimId() { return aimId; }
    public void setAimId(String aimId) { this.aimId = aimId; }
    public int getDecodeTime() { return decodeTime; }
    public void setDecodeTime(int decodeTime) { this.decodeTime = decodeTime; }
}
