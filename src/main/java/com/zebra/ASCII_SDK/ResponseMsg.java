package com.zebra.ASCII_SDK;

/**
 * Base of the responses ASCIIProcessor parses from the reader's reply lines.
 */
public abstract class ResponseMsg implements IMsg {
}
