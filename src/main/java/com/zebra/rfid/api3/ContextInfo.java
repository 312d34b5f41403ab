package com.zebra.rfid.api3;

/**
 * Part of an OperationContext.
 */
class ContextInfo {
}
