/*
 * Forwards one transport notification to whatever reader ReaderApi.reader() returns.
 */
package com.zebra.rfid.api3;

/**
 * Hands transport events to the open reader.
 */
class ReaderEvents {
    /**
     * "disconnected" reaches the executor of the open reader, which queues a disconnection event
     * and wakes any command waiting for a reply.
     */
    static void postEvent(String action, String readerName) {
        ReaderBase reader = ReaderApi.reader();
        // With no reader the notification is dropped silently; nothing here keeps it for later.
        if (reader != null)
            reader.onNotification(action, readerName);
    }
}
