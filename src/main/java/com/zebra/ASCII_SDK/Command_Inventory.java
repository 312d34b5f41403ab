/*
 * Models the inventory command as a name followed by two nested parameter objects, each of which
 * renders and parses its own text. ToString appends whichever objects are non-null, report
 * settings first. FromString always replaces both with fresh instances parsed from the whole
 * input.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "inventory". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_Inventory extends Command {
	public static final String commandName = "Inventory";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_INVENTORY;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	public Param_ReportConfig ReportConfig;
	public Param_AccessConfig AccessConfig;
	
	public Command_Inventory() {
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		if(ReportConfig != null)
			lSBldr.append(ReportConfig.ToString());
		
		if(AccessConfig != null)
			lSBldr.append(AccessConfig.ToString());
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// The whole pSParam, not just its first comma segment, is passed to each nested
		// FromString.
		ReportConfig = new Param_ReportConfig();
		ReportConfig.FromString(pSParam);
		
		AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(pSParam);
		
	}
}
