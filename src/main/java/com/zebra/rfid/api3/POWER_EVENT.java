/*
 * Holder of a cause and three float readings. The Float setters unbox into primitive fields, so a
 * null argument throws NullPointerException, and the getters read 0 until set.
 */
package com.zebra.rfid.api3;

/**
 * Payload of a power event.
 */
class POWER_EVENT {
    private String cause;
    private float voltage;
    private float current;
    private float power;

    void setCause(String cause) {
        this.cause = cause;
    }

    String getCause() {
        return cause;
    }

    void setVoltage(Float voltage) {
        this.voltage = voltage;
    }

    float getVoltage() {
        return voltage;
    }

    void setCurrent(Float current) {
        this.current = current;
    }

    float getCurrent() {
        return current;
    }

    void setPower(Float power) {
        this.power = power;
    }

    float getPower() {
        return power;
    }
}
