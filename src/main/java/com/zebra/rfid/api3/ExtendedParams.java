/*
 * Four timestamps, all null until assigned.
 */
package com.zebra.rfid.api3;

/**
 * Times of an operation with extended timing.
 */
class ExtendedParams {
    SYSTEMTIME firstTime;
    SYSTEMTIME lastTime;
    SYSTEMTIME startTime;
    SYSTEMTIME stopTime;
}
