/*
 * Settings holder that checks nothing and links nothing: a trigger type, a duration and four
 * count-and-timeout pairs. Which of them apply is left to the code that reads the object.
 */
package com.zebra.rfid.api3;

/**
 * When an inventory or access stops: at once, after a duration, on the handheld trigger, or
 * after a count with a timeout.
 */
public class StopTrigger {
    private STOP_TRIGGER_TYPE triggerType;
    private int durationMilliSeconds;
    /**
     * These public fields are non-final, so callers set them directly. Each starts as its own
     * fresh object, so no two triggers share one.
     */
    public HandheldTrigger Handheld = new HandheldTrigger();
    public CountWithTimeout NumAttempts = new CountWithTimeout();
    public CountWithTimeout TagObservation = new CountWithTimeout();
    public CountWithTimeout AccessCount = new CountWithTimeout();

    public STOP_TRIGGER_TYPE getTriggerType() {
        return triggerType;
    }

    public void setTriggerType(STOP_TRIGGER_TYPE triggerType) {
        this.triggerType = triggerType;
    }

    public int getDurationMilliSeconds() {
        return durationMilliSeconds;
    }

    public void setDurationMilliSeconds(int durationMilliSeconds) {
        this.durationMilliSeconds = durationMilliSeconds;
    }

    /**
     * A count (attempts, tags or accesses) and a timeout in milliseconds.
     */
    public static class CountWithTimeout {
        /**
         * n is a short, so a count above 32767 cannot be stored, and setN does not check its
         * input.
         */
        private short n;
        private int timeout;

        public short getN() {
            return n;
        }

        public void setN(short n) {
            this.n = n;
        }

        public int getTimeout() {
            return timeout;
        }

        public void setTimeout(int timeout) {
            this.timeout = timeout;
        }
    }
}
