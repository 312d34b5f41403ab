/*
 * Plain holder for a parsed name, head and ordered values; AccessOperationConfig merges Values
 * into its maps, or turns a notification into events, according to Name.
 */
package com.zebra.ASCII_SDK;

import java.util.LinkedHashMap;

/**
 * A reply line that carries named values, e.g. a notification
 * "Notification:TriggerEvent,TriggerValue:0" (Name "Notification", Head "TriggerEvent") or the
 * reply to getversion, getcapabilities or getallsupportedregions
 * ("Capabilities:MODEL_NAME:M1,SERIAL_NUMBER:123"). Values keeps the keys as sent, in order.
 */
public class Response_Generic extends ResponseMsg {
	public String Name;
	public String Head;
	public LinkedHashMap<String, String> Values = new LinkedHashMap<String, String>();
}
