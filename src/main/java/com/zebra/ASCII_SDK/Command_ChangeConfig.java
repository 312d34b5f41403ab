/*
 * Builds and parses the change-config command, whose only parameter is Mode. Calling setMode or
 * parsing a mode flags it. ToString then writes " .mode " and the enum's getEnumValue text, and
 * FromString maps that text back through ENUM_CHANGE_CONFIG_MODE.getEnum.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "changeconfig". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_ChangeConfig extends Command {
	public static final String commandName = "ChangeConfig";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_CHANGECONFIG;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_ChangeConfig() {
		presence.put("Mode", false) ;
	}
	
	// Property Mode (ENUM_CHANGE_CONFIG_MODE)
	private ENUM_CHANGE_CONFIG_MODE mode ;

	public ENUM_CHANGE_CONFIG_MODE getMode(){
		return this.mode;
	}
	
	public void setMode(ENUM_CHANGE_CONFIG_MODE value){
		this.presence.put("Mode", true) ;
		this.mode = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// A null mode is skipped even when flagged, so ToString never dereferences it.
		if(presence.get("Mode") && this.mode != null){
			lSBldr.append(" " + ".Mode".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.mode.getEnumValue());
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		// Only the text before the first comma is searched for the mode node.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting Mode param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Mode");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// Only a non-blank value is passed to getEnum; otherwise mode and its flag keep their
			// earlier values.
			this.mode = ENUM_CHANGE_CONFIG_MODE.getEnum(lSVal);
			presence.put("Mode", true) ;
		}
		
	}
}
