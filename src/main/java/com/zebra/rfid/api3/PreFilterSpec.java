/*
 * One select record that PreFilters.PreFilter.toSpec fills field by field from the filter's
 * settings.
 */
package com.zebra.rfid.api3;

/**
 * One pre-filter (select record) as the executor sends it.
 */
class PreFilterSpec {
    byte[] tagPattern;
    short matchLength;
    short startPosition;
    MEMORY_BANK memoryBank;
    FILTER_ACTION filterAction;
    TRUNCATE_ACTION truncateAction;
    /**
     * Final and allocated together with the record, along with its nested state-aware params, so
     * toSpec can assign target and action directly without creating or null-checking the holders.
     */
    final FilterActionParams filterActionParams = new FilterActionParams();

    static class FilterActionParams {
        final StateAwareParams stateAwareParams = new StateAwareParams();
    }

    static class StateAwareParams {
        STATE_AWARE_ACTION stateAwareAction;
        TARGET target;
    }
}
