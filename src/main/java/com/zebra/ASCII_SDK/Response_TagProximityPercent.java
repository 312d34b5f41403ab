/*
 * Plain holder; the percent stays text, and every report goes to the tag queue.
 */
package com.zebra.ASCII_SDK;

/**
 * A locate report, e.g. "TagProximityPercent:Proximitypercent:45".
 */
public class Response_TagProximityPercent extends ResponseMsg {
	public String Proximitypercent;
}
