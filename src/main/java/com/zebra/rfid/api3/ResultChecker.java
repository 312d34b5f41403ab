/*
 * checkResult holds the one rule, and check and reportFailure call it unchanged, so all three
 * behave the same.
 */
package com.zebra.rfid.api3;

/**
 * Turns a failed result into the exception the public API throws: parameter errors become
 * InvalidUsageException, every other failure OperationFailureException.
 */
class ResultChecker {
    static void checkResult(int readerHandle, String context, RFIDResults result, boolean throwOnFailure)
            throws InvalidUsageException, OperationFailureException {
        // Success, or any result when throwOnFailure is false, returns quietly; for example
        // RFID_API_PARAM_ERROR with false throws nothing.
        if (result == RFIDResults.RFID_API_SUCCESS || !throwOnFailure)
            return;
        // Only these two codes count as misuse; RFID_COMM_NO_CONNECTION, for instance, falls
        // through to OperationFailureException.
        if (result == RFIDResults.RFID_API_PARAM_ERROR || result == RFIDResults.RFID_API_PARAM_OUT_OF_RANGE)
            throw new InvalidUsageException(readerHandle, context, result);
        throw new OperationFailureException(readerHandle, context, result);
    }

    static void check(int readerHandle, String context, RFIDResults result, boolean throwOnFailure)
            throws InvalidUsageException, OperationFailureException {
        checkResult(readerHandle, context, result, throwOnFailure);
    }

    static void reportFailure(int readerHandle, String context, RFIDResults result, boolean throwOnFailure)
            throws InvalidUsageException, OperationFailureException {
        checkResult(readerHandle, context, result, throwOnFailure);
    }
}
