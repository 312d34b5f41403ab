/*
 * Builds and parses the get-attr-info command, which has one optional integer, attnum. Calling
 * setattnum or parsing a value flags it. ToString then appends " .attnum " with the number in
 * decimal, and FromString reads it back with a decimal int parse.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "getattrinfo". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_GetAttrInfo extends Command {
	public static final String commandName = "GetAttrInfo";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_GETATTRINFO;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_GetAttrInfo() {
		presence.put("attnum", false) ;
	}
	
	// Property attnum (int)
	private int attnum ;

	public int getattnum(){
		return this.attnum;
	}
	
	public void setattnum(int value){
		this.presence.put("attnum", true) ;
		this.attnum = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// E.g. attnum 20 gives "getattrinfo .attnum 20".
		if(presence.get("attnum")){
			lSBldr.append(" " + ".attnum".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.attnum);
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting attnum param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "attnum");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// A blank or missing value leaves attnum and its flag as before; a non-numeric or
			// out-of-range value throws NumberFormatException.
			this.attnum = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("attnum", true) ;
		}
		
	}
}
