/*
 * Looks up the reader for a handle and forwards one call to it, passing the same handle as the id
 * argument. When the lookup gives null, each method returns a fixed fallback instead: 0 for
 * getReadTagsEx, null for getReadTags and RFID_COMM_NO_CONNECTION for the rest. Callers must
 * therefore check these values rather than expect an exception.
 */
package com.zebra.rfid.api3;

/**
 * Tag fetching and buffer commands of Actions, forwarded to the open reader.
 */
class ReaderCommands {
    private static ReaderBase reader(int handle) {
        return ReaderApi.reader(handle);
    }

    static int getReadTagsEx(int handle, OperationContext[] entries, int count, boolean flushQueue, TagData[] tags) {
        ReaderBase r = reader(handle);
        return r == null ? 0 : r.getReadTags(handle, entries, count, flushQueue, tags);
    }

    static TagData[] getReadTags(int handle, OperationContext[] entries, int count, boolean flushQueue) {
        ReaderBase r = reader(handle);
        return r == null ? null : r.fetchReadTags(handle, entries, count, flushQueue);
    }

    static RFIDResults purgeTags(int handle) {
        ReaderBase r = reader(handle);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.purgeTags(handle);
    }

    static RFIDResults getBatchedTags(int handle) {
        ReaderBase r = reader(handle);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.getBatchedTags(handle);
    }

    static RFIDResults reset(int handle) {
        ReaderBase r = reader(handle);
        return r == null ? RFIDResults.RFID_COMM_NO_CONNECTION : r.reset(handle);
    }
}
