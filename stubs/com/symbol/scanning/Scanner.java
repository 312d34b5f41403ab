// Stand-in for the Symbol (Zebra) scanning SDK: the scanner's data and status listeners.
package com.symbol.scanning;

public class Scanner {
    public interface DataListener {
        void onData(ScanDataCollection data);
    }

    public interface StatusListener {
        void onStatus(StatusData status);
    }
}
