/*
 * Builds and parses the setdynamicpower command, whose two options are bare switches with no
 * value. ToString writes " .enable" or " .disable" only when the option was marked present and is
 * true. FromString sets each switch by whether its node appears in the text before the first
 * comma.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "setdynamicpower". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_SetDynamicPower extends Command {
	public static final String commandName = "SetDynamicPower";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETDYNAMICPOWER;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_SetDynamicPower() {
		presence.put("Enable", false) ;
		presence.put("Disable", false) ;
	}
	
	// Property Enable (boolean)
	private boolean enable ;

	public boolean getEnable(){
		return this.enable;
	}
	
	public void setEnable(boolean value){
		this.presence.put("Enable", true) ;
		this.enable = value;
	}
	
	// Property Disable (boolean)
	private boolean disable ;

	public boolean getDisable(){
		return this.disable;
	}
	
	public void setDisable(boolean value){
		this.presence.put("Disable", true) ;
		this.disable = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// Both conditions are needed: setEnable(false) marks Enable present yet writes nothing.
		// Both switches may also be written together, since neither clears the other.
		if(presence.get("Enable") && this.enable)
			lSBldr.append(" " + ".Enable".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("Disable") && this.disable)
			lSBldr.append(" " + ".Disable".toLowerCase(Locale.ENGLISH));
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// getting Enable Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "Enable")){
			presence.put("Enable", true);
			this.enable = true;
		}else{
			// Absence resets the value to false but leaves any earlier presence flag set; ToString
			// still omits the switch because the value is false.
			this.enable = false;
		}
		
		// getting Disable Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "Disable")){
			presence.put("Disable", true);
			this.disable = true;
		}else{
			this.disable = false;
		}
		
	}
}
