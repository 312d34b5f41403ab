/*
 * Mutable holder for one tag's memory banks, PC, signal strength and antenna, all kept as strings
 * exactly as set, with no parsing or checks. BleUhfReader gets these from its parser and queues
 * them during an inventory.
 */
package com.rscja.deviceapi.entity;

/**
 * One UHF tag as a reader reports it. Memory contents are upper-case hex, Rssi is like "-59.90"
 * (or "N/A"), Ant is the antenna number in decimal.
 */
public class UHFTAGInfo {
    private String reserved;
    private String epc;
    private String tid;
    private String user;
    private String pc;
    /**
     * Kept as text, so a caller that needs a number must parse it and allow for values that are
     * not numeric.
     */
    private String rssi;
    private String ant;

    public String getReserved() { return reserved; }
    public void setReserved(String reserved) { this.reserved = reserved; }
    public String getEPC() { return epc; }
    public void setEPC(String epc) { this.epc = epc; }
    public String getTid() { return tid; }
    public void setTid(String tid) { this.tid = tid; }
    public String getUser() { return user; }
    public void setUser(String user) { this.user = user; }
    public String getPc() { return pc; }
    public void setPc(String pc) { this.pc = pc; }
    public String getRssi() { return rssi; }
    public void setRssi(String rssi) { this.rssi = rssi; }
    public String getAnt() { return ant; }
    public void setAnt(String ant) { this.ant = ant; }
}
