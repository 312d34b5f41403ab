/*
 * Mutable holder for a batch mode event. Both values are boxed, so either getter returns null
 * until its setter has run.
 */
package com.zebra.rfid.api3;

/**
 * Payload of a batch mode event: the batch mode and whether the trigger repeats.
 */
class BATCH_MODE_EVENT {
    private Integer batchMode;
    private Boolean repeatTrigger;

    void setBatchMode(Integer batchMode) {
        this.batchMode = batchMode;
    }

    Integer getBATCH_MODE() {
        return batchMode;
    }

    void setRepeatTrigger(Boolean repeatTrigger) {
        this.repeatTrigger = repeatTrigger;
    }

    Boolean getRepeatTrigger() {
        return repeatTrigger;
    }
}
