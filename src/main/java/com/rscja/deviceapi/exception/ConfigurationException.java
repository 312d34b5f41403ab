/*
 * Checked exception carrying only a message, so callers must catch or declare it.
 */
package com.rscja.deviceapi.exception;

/**
 * Thrown when a module's configuration cannot be used on this device.
 */
public class ConfigurationException extends Exception {

    public ConfigurationException(String message) {
        super(message);
    }
}
