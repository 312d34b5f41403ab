/*
 * Holds the owning TagAccess, an extended timing flag and the library parameters; setLibParams
 * must run before libParams is anything but null. The four nested classes are empty and
 * non-static, so each needs an NXP instance to create.
 */
package com.zebra.rfid.api3;

/**
 * NXP tag operations of a TagAccess. Only the parameter holders exist; nothing sends them.
 */
public class NXP {
    final TagAccess tagAccess;
    boolean extendedTiming;
    LibraryParams libParams;

    NXP(TagAccess tagAccess) {
        this.tagAccess = tagAccess;
    }

    void setLibParams(LibraryParams libParams) {
        this.libParams = libParams;
    }

    public class SetEASParams {
    }

    public class ReadProtectParams {
    }

    public class ResetReadProtectParams {
    }

    public class ChangeConfigParams {
    }
}
