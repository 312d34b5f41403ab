package com.zebra.rfid.api3;

/**
 * Timing of an operation without extended timing.
 */
class SingleTimeInfo {
}
