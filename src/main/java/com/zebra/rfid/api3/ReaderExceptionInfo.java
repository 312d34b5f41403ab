/*
 * Plain package-private holder of two fields with no behaviour; both stay null until set.
 */
package com.zebra.rfid.api3;

/**
 * Kind and text of a reader exception, handed to Events.ReaderExceptionEventData.
 */
class ReaderExceptionInfo {
    READER_EXCEPTION_EVENT_TYPE eventType;
    String info;
}
