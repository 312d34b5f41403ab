package com.bixolon.labelprinter.utility;

/**
 * Pieces of the printer command language shared by the service layer.
 */
public class Command {
	/** Ends every command line sent to the printer. */
	public static final String TERMINATER = "\r\n";
}
