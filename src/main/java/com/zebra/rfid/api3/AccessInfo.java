/*
 * Package-private pair of extended params and single-time info, with no behaviour.
 */
package com.zebra.rfid.api3;

/**
 * Access part of an OperationContext.
 */
class AccessInfo {
    ExtendedParams extendedParams;
    SingleTimeInfo singleTimeInfo;
}
