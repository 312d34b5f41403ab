/*
 * Produces and reads the text of the set-report-config command, whose only content is a nested
 * Param_ReportConfig. ToString writes the lowercase name and appends that parameter's own text,
 * and FromString replaces it with a fresh instance parsed from the input.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "setreportconfig". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_SetReportConfig extends Command {
	public static final String commandName = "SetReportConfig";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETREPORTCONFIG;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	public Param_ReportConfig ReportConfig;
	
	public Command_SetReportConfig() {
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// Locale.ENGLISH keeps the result "setreportconfig" whatever the default locale is.
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		if(ReportConfig != null)
			lSBldr.append(ReportConfig.ToString());
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		ReportConfig = new Param_ReportConfig();
		// The whole input, including any text after a comma, is handed on, and any previous
		// ReportConfig is dropped.
		ReportConfig.FromString(pSParam);
		
	}
}
