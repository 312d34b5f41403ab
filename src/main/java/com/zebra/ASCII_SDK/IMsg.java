package com.zebra.ASCII_SDK;

/**
 * A message exchanged with the reader: a command (sent, or echoed back as a configuration reply)
 * or a response parsed from a reply line.
 */
public interface IMsg {
}
