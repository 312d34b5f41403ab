// Stand-in for the Symbol (Zebra) scanning SDK: the data of one scan.
package com.symbol.scanning;

public class ScanDataCollection {
}
