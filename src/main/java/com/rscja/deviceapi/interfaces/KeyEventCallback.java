/*
 * Single-method listener receiving the key code of each trigger press.
 */
package com.rscja.deviceapi.interfaces;

/**
 * Told when a trigger key of the reader is pressed.
 */
public interface KeyEventCallback {
    void onKeyDown(int keycode);
}
