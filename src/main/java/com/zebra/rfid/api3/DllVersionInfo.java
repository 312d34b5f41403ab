/*
 * Plain holder of one version string; it is null until assigned.
 */
package com.zebra.rfid.api3;

/**
 * Version of this library.
 */
class DllVersionInfo {
    String version;
}
