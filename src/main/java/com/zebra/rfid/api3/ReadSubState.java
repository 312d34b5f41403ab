/*
 * Package-private pair of references: raw tag data and tag security.
 */
package com.zebra.rfid.api3;

/**
 * Raw data and security state of a read.
 */
class ReadSubState {
    RawTagData rawTagData;
    TagSecurity tagSecurity;
}
