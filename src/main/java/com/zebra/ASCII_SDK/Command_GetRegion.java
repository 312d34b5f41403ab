/*
 * Models the getregion command with one optional string value, region. ToString writes it after
 * its key once it has been set or parsed and is non-null, and FromString reads it back from the
 * first comma segment.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "getregion". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_GetRegion extends Command {
	public static final String commandName = "GetRegion";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_GETREGION;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_GetRegion() {
		presence.put("region", false) ;
	}
	
	// Property region (String)
	private String region ;

	public String getregion(){
		return this.region;
	}
	
	/**
	 * A null value still marks region present, but ToString skips it because of its null check.
	 */
	public void setregion(String value){
		this.presence.put("region", true) ;
		this.region = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// Example: setregion("abc") produces "getregion .region abc". The value is appended
		// exactly as given, with no case change or quoting.
		if(presence.get("region") && this.region != null){
			lSBldr.append(" " + ".region".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.region);
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting region param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "region");
		// A missing or blank value leaves the previous region and its presence entry untouched.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.region = lSVal;
			presence.put("region", true) ;
		}
		
	}
}
