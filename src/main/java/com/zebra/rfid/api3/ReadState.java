/*
 * Package-private holder whose only content is a sub-state reference.
 */
package com.zebra.rfid.api3;

/**
 * Read state of an OperationContext.
 */
class ReadState {
    ReadSubState subState;
}
