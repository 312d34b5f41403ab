/*
 * Plain holder that pairs an operation code with four parameter slots. The slot for the chosen
 * code is the one that counts; the others may stay null.
 */
package com.zebra.rfid.api3;

/**
 * One Gen2v2 request: the operation code and the parameters of that operation.
 */
class Gen2v2OperationRequest {
    GEN2V2_OPERATION_CODE operationCode;
    Gen2v2.AuthenticateParams authenticateParams;
    Gen2v2.ReadBufferParams readBufferParams;
    Gen2v2.UntraceableParams untraceableParams;
    Gen2v2.CryptoParams cryptoParams;
}
