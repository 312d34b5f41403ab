/*
 * Mutable settings holder: region starts null, hopping false and channels null until the setters
 * run.
 */
package com.zebra.rfid.api3;

/**
 * Region, hopping and enabled channels of the reader.
 */
public class RegulatoryConfig {
    private String region;
    private boolean hoppingOn;
    private String[] enabledChannels;

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public boolean isHoppingon() {
        return hoppingOn;
    }

    public void setIsHoppingOn(boolean hoppingOn) {
        this.hoppingOn = hoppingOn;
    }

    public String[] getEnabledchannels() {
        return enabledChannels;
    }

    /**
     * Keeps the caller's array reference, so later changes to that array also change this config.
     */
    public void setEnabledChannels(String[] enabledChannels) {
        this.enabledChannels = enabledChannels;
    }
}
