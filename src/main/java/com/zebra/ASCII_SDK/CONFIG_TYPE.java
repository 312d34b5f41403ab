/*
 * Single-constant enum, CURRENT, used as a configuration selector.
 */
package com.zebra.ASCII_SDK;

/**
 * Which configuration a query asks the reader for.
 */
public enum CONFIG_TYPE {
	CURRENT
}
