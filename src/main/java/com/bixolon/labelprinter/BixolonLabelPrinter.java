package com.bixolon.labelprinter;

/**
 * State shared by the service layer of the label printer library.
 */
public class BixolonLabelPrinter {
	/** True while the model query sent after connecting waits for its reply. */
	public static boolean MESSAGE_CHECKED_MODEL_NAME = false;
}
