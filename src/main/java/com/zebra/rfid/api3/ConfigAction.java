/*
 * Two configuration actions; their enum ordinals are 0 for SAVE_CONFIG and 1 for FACTORY_RESET.
 */
package com.zebra.rfid.api3;

/**
 * Configuration actions run by changeConfig.
 */
public enum ConfigAction {
    SAVE_CONFIG,
    FACTORY_RESET
}
