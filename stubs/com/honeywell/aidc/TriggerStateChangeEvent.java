// Stand-in for the Honeywell AIDC (barcode reader) SDK: the event for a trigger press or release.
package com.honeywell.aidc;

/**
 * Carries no state, unlike the SDK event, which reports the trigger through getState.
 */
public class TriggerStateChangeEvent {
}
