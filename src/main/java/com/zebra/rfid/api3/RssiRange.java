package com.zebra.rfid.api3;

/**
 * RSSI range of an AccessFilter.
 */
public class RssiRange {
}
