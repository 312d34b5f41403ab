// Stand-in for the soft decoder's per-symbology settings: the symbology and its flags.
package com.hsm.barcode;

public class SymbologyConfig {
    public int symID;
    public int Flags;
}
