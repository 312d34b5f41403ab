/*
 * Holder whose setters take boxed values and unbox them into primitive fields, so passing null
 * throws NullPointerException. The getters return 0 until the matching setter runs.
 */
package com.zebra.rfid.api3;

/**
 * Payload of an operation end summary event.
 */
class OPERATION_END_SUMMARY {
    private int totalRounds;
    private int totalTags;
    private long totalTimeuS;

    void setTotalRounds(Integer totalRounds) {
        this.totalRounds = totalRounds;
    }

    int getTotalRounds() {
        return totalRounds;
    }

    void setTotalTags(Integer totalTags) {
        this.totalTags = totalTags;
    }

    int getTotalTags() {
        return totalTags;
    }

    void setTotalTimeuS(Long totalTimeuS) {
        this.totalTimeuS = totalTimeuS;
    }

    long getTotalTimeuS() {
        return totalTimeuS;
    }
}
