/*
 * Holds only TypicalAimer and NotSupport, so a switch over it needs just those two.
 */
package com.eltalia.barcode.decoder;

/**
 * How the aiming pattern is shown while scanning.
 */
public enum AimerMode {
    TypicalAimer, NotSupport
}
