package com.zebra.rfid.api3;

/**
 * Tag metrics of an OperationContext.
 */
class TagMetrics {
}
