/*
 * Holds one trigger type plus settings objects for both the handheld and the periodic case, both
 * created up front so neither starts null. triggerType starts null until setTriggerType runs.
 */
package com.zebra.rfid.api3;

/**
 * When an inventory starts: at once, periodically or on the handheld trigger.
 */
public class StartTrigger {
    private START_TRIGGER_TYPE triggerType;
    /**
     * Public and not final, so a caller can replace either object, null included, although both
     * start non-null.
     */
    public HandheldTrigger Handheld = new HandheldTrigger();
    public PeriodicTrigger Periodic = new PeriodicTrigger();

    public START_TRIGGER_TYPE getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(START_TRIGGER_TYPE triggerType) {
        this.triggerType = triggerType;
    }

    /**
     * Period of a periodic start trigger.
     */
    public static class PeriodicTrigger {
        /**
         * Starts at 0; nothing here sets a unit or a range for it.
         */
        private int period;

        public int getPeriod() {
            return period;
        }

        public void setPeriod(int period) {
            this.period = period;
        }
    }
}
