/*
 * LevelMode and NotSupport are the only trigger modes this type can hold.
 */
package com.eltalia.barcode.decoder;

/**
 * How the trigger starts and ends a scan.
 */
public enum TriggerType {
    LevelMode, NotSupport
}
