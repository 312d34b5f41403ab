/*
 * Package-private holder with a parameter slot for each operation kind; nothing here ties the
 * filled slot to operationCode, so whoever fills it must keep the two matching.
 */
package com.zebra.rfid.api3;

/**
 * One tag access request: the operation code and the parameters of that operation. isSequence
 * asks for the queued access sequence to be run.
 */
class AccessOperationParams {
    ACCESS_OPERATION_CODE operationCode;
    TagAccess.ReadAccessParams readParams;
    TagAccess.WriteAccessParams writeParams;
    TagAccess.LockAccessParams lockParams;
    TagAccess.KillAccessParams killParams;
    TagAccess.BlockEraseAccessParams blockEraseParams;
    TagAccess.BlockPermalockAccessParams blockPermalockParams;
    TagAccess.RecommisionAccessParams recommisionParams;
    boolean isSequence;
}
