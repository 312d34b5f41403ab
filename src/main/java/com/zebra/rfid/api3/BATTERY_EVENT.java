/*
 * Mutable holder for a battery event's cause, level and charging flag, written through setters and
 * read through the matching getters. Until set, cause is null, level is 0 and charging is false.
 */
package com.zebra.rfid.api3;

/**
 * Payload of a battery event.
 */
class BATTERY_EVENT {
    private String cause;
    private int level;
    private boolean charging;

    void setCause(String cause) {
        this.cause = cause;
    }

    String getCause() {
        return cause;
    }

    void setLevel(int level) {
        this.level = level;
    }

    int getLevel() {
        return level;
    }

    void setCharging(boolean charging) {
        this.charging = charging;
    }

    boolean getCharging() {
        return charging;
    }
}
