package com.zebra.rfid.api3;

public class LocationInfo {
    // Distance measure in app
    short relativeDistance;

    /**
     * relativeDistance stays 0 until package code fills it in. Only a getter is public.
     */
    LocationInfo() {
        relativeDistance = 0;
    }

    /**
     * Distance measure in app
     * @return Distance measure in app
     */
    public short getRelativeDistance() {
        return relativeDistance;
    }
}
