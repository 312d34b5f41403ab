// Stand-in for the Symbol (Zebra) scanning SDK: a scanner status report.
package com.symbol.scanning;

public class StatusData {
}
