package com.zebra.rfid.api3;

/**
 * Result of an Impinj QT operation in an AccessOperationResult.
 */
public class ImpinjQtResult {
}
