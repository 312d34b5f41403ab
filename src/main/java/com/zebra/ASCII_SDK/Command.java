/*
 * Abstract base that every command extends, pairing a COMMAND_TYPE tag with encoding to text
 * through ToString and decoding through FromString.
 */
package com.zebra.ASCII_SDK;

/**
 * Base of the ASCII commands. ToString gives the command text and FromString reads it back, so
 * FromString of ToString gives the same command.
 */
public abstract class Command implements IMsg {

	public abstract COMMAND_TYPE getCommandType();

	public abstract String ToString();

	public abstract void FromString(String pSParam);
}
