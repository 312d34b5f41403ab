/*
 * Single mutable static string that every caller in the package shares.
 */
package com.zebra.rfid.api3;

/**
 * Version of this library.
 */
class DllVersionConstants {
    static String version = "1.0";
}
