package com.zebra.rfid.api3;

/**
 * Result of an NXP change-config operation in an AccessOperationResult.
 */
public class NxpChangeConfigResult {
}
