/*
 * Plain holder passed to ReaderApi.getLastErrorInfo to be filled. Only timeStamp is allocated up
 * front; every other field starts null or zero.
 */
package com.zebra.rfid.api3;

/**
 * The last error of a reader: its result, texts and time.
 */
class ErrorInfo {
    SYSTEMTIME systemTime;
    String errorDescription;
    String vendorMessage;
    int vendorCode;
    String statusDescription;
    int statusCode;
    SYSTEMTIME timeStamp = new SYSTEMTIME();
    RFIDResults result;
    String message;
}
