/*
 * Holds an IP text and a port with no validation; with no setters, both stay fixed after
 * construction.
 */
package com.rscja.deviceapi.entity;

/**
 * An IP address and port of a network reader (its own or its destination).
 */
public class UhfIpConfig {
    private String ip;
    private int port;

    public UhfIpConfig(String ip, int port) {
        this.ip = ip;
        this.port = port;
    }

    public String getIp() { return ip; }
    public int getPort() { return port; }
}
