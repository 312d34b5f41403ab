/*
 * Plain holder of context, access info, two timestamps, metrics and read state; every field starts
 * null.
 */
package com.zebra.rfid.api3;

/**
 * Context of a read or access operation; allocated by the callers, filled by nothing yet.
 */
class OperationContext {
    ContextInfo contextInfo;
    AccessInfo accessInfo;
    SYSTEMTIME timestamp;
    SYSTEMTIME startTime;
    TagMetrics tagMetrics;
    ReadState readState;
}
