package com.zebra.rfid.api3;

/**
 * Raw tag data of a read.
 */
class RawTagData {
}
