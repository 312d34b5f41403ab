/*
 * Plain holder; every status is queued for the waiting command.
 */
package com.zebra.ASCII_SDK;

/**
 * The status the reader gives for a command, e.g. "Status:Inventory,Status:OK".
 */
public class Response_Status extends ResponseMsg {
	public String command;
	public String Status;
}
