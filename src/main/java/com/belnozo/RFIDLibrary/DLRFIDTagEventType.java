/*
 * Tag event kinds held as four identity-compared singletons with no data of their own; the private
 * constructor means no caller can add a kind.
 */
package com.belnozo.RFIDLibrary;

/** What happened to a tag in a notification */
public final class DLRFIDTagEventType
{
    public static final DLRFIDTagEventType TAG_UNKNOWN = new DLRFIDTagEventType();
    public static final DLRFIDTagEventType TAG_GLIMPSED = new DLRFIDTagEventType();
    public static final DLRFIDTagEventType TAG_OBSERVED = new DLRFIDTagEventType();
    public static final DLRFIDTagEventType TAG_LOST = new DLRFIDTagEventType();

    private DLRFIDTagEventType()
    {
    }
}
