/*
 * Builds and parses the getversion command, which has no parameters. Its text form is always
 * "getversion".
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "getversion". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_GetVersion extends Command {
	public static final String commandName = "GetVersion";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_GETVERSION;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_GetVersion() {
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// commandName is the mixed-case constant. The text sent is its lowercase form under
		// Locale.ENGLISH.
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		// An empty input gives a one-element array holding an empty string, so the index read
		// below succeeds. Input made only of commas gives an empty array, and that read then
		// throws.
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
	}
}
