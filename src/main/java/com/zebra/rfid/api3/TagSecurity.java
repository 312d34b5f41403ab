package com.zebra.rfid.api3;

/**
 * Security state of a read tag.
 */
class TagSecurity {
}
