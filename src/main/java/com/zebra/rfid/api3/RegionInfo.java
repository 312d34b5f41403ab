package com.zebra.rfid.api3;

/**
 * One region the reader supports, with its channels.
 */
public class RegionInfo {
    String regionCode;
    String regionName;
    boolean hoppingConfigurable;
    String[] supportedChannels;
}
