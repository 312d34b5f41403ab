/*
 * Read-only from outside the package: the fields are package-private and only getters are public,
 * so package code fills them.
 */
package com.zebra.rfid.api3;

/**
 * One region the reader supports, with its channels.
 */
public class RegionInfo {
    String regionCode;
    String regionName;
    boolean hoppingConfigurable;
    String[] supportedChannels;

    public String getRegionCode() {
        return regionCode;
    }

    public String getRegionName() {
        return regionName;
    }

    public boolean getHoppingConfigurable() {
        return hoppingConfigurable;
    }

    /**
     * Returns the array itself, not a copy, and null when no channels were stored.
     */
    public String[] getSupportedChannels() {
        return supportedChannels;
    }
}
