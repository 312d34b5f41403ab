/*
 * Builds and parses the getcapabilities command, which has no parameters. ToString always returns
 * the lowercased command name, and FromString only splits its input without filling any field.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "getcapabilities". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_GetCapabilities extends Command {
	public static final String commandName = "GetCapabilities";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_GETCAPABILITIES;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	/**
	 * No presence keys are seeded, because ToString looks up none.
	 */
	public Command_GetCapabilities() {
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		// pSParam must be non-null, since calling split on null throws NullPointerException.
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
	}
}
