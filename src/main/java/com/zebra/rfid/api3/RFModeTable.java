/*
 * Holds the entries of one RF mode table in list order.
 */
package com.zebra.rfid.api3;

import java.util.ArrayList;

/**
 * One table of RF modes.
 */
public class RFModeTable {
    ArrayList<RFModeTableEntry> entries = new ArrayList<RFModeTableEntry>();
}
