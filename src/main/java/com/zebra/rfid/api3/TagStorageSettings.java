/*
 * Keeps the array as given: setTagFields stores the caller's reference and getTagFields returns it
 * without copying.
 */
package com.zebra.rfid.api3;

/**
 * The fields the reader includes in its tag reports.
 */
public class TagStorageSettings {
    private TAG_FIELD[] tagFields;

    public TAG_FIELD[] getTagFields() {
        return tagFields;
    }

    public void setTagFields(TAG_FIELD[] tagFields) {
        this.tagFields = tagFields;
    }
}
