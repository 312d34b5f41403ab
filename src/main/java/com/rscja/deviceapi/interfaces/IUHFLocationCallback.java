/*
 * Single-method callback that receives each new proximity percentage as an int.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Told how near the located tag is, as a percentage.
 */
public interface IUHFLocationCallback {
    void getLocationValue(int value);
}
