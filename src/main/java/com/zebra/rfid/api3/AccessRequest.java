package com.zebra.rfid.api3;

/**
 * Access request handed with an inventory.
 */
public class AccessRequest {
}
