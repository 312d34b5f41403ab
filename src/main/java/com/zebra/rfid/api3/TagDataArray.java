/*
 * Holder that package code fills. getTags returns the stored array itself, not a copy.
 */
package com.zebra.rfid.api3;

/**
 * Result of Actions.getReadTagsEx: the number of tags read and the tags.
 */
public class TagDataArray {
    int readResult;
    TagData[] tags;

    public int getReadResult() {
        return readResult;
    }

    public TagData[] getTags() {
        return tags;
    }
}
