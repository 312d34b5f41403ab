package com.rscja.deviceapi;

/**
 * Common base of the UHF readers.
 */
public abstract class UhfBase {
}
