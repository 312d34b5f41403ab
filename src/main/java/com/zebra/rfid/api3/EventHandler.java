/*
 * Mutable holder of a cause, a location and a temperature, set and read through matching
 * accessors. The two ints read 0 until set.
 */
package com.zebra.rfid.api3;

/**
 * Payload of a temperature alarm event.
 */
class EventHandler {
    private String cause;
    private int location;
    private int temperature;

    void setCause(String cause) {
        this.cause = cause;
    }

    String getCause() {
        return cause;
    }

    void setLocation(int location) {
        this.location = location;
    }

    int getLocation() {
        return location;
    }

    void setTemperature(int temperature) {
        this.temperature = temperature;
    }

    int getTemperature() {
        return temperature;
    }
}
