/*
 * Builds and parses the text form of setuniquereport, which has two value-less flags, enable and
 * disable. Each flag is written only when marked present and true, so both, one or neither may
 * appear.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "setuniquereport" with the flags enable and disable.
 */
public class Command_setuniquereport extends Command {
	public static final String commandName = "setuniquereport";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETUNIQUEREPORT;
	}
	
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_setuniquereport() {
		presence.put("enable", false) ;
		presence.put("disable", false) ;
	}
	
	// Property enable (boolean)
	private boolean enabled ;

	public boolean getenable(){
		return this.enabled;
	}
	
	public void setenable(boolean value){
		this.presence.put("enable", true) ;
		this.enabled = value;
	}

	// Property disable (boolean)
	private boolean disabled ;

	public boolean getdisable(){
		return this.disabled;
	}
	
	public void setdisable(boolean value){
		this.presence.put("disable", true) ;
		this.disabled = value;
	}
	
	/**
	 * The two flags are independent. With both set true the output is "setuniquereport .enable
	 * .disable"; with only setenable(false) called it is just "setuniquereport".
	 */
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
			
		if(presence.get("enable") && this.enabled)
			lSBldr.append(" " + ".enable".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("disable") && this.disabled)
			lSBldr.append(" " + ".disable".toLowerCase(Locale.ENGLISH));
		
	
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		// Text after the first comma is ignored by this command; flags are looked up among the
		// dot-separated nodes of the first segment.
		String[] lSArraySplit = pSParam.split(",");			
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
				
		// getting enable Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "enable")){
			presence.put("enable", true);
			this.enabled = true;
		}else{
			// An absent flag resets the value to false without clearing an earlier presence mark,
			// which ToString tolerates because it also tests the value.
			this.enabled = false;
		}
		
		// getting disable Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "disable")){
			presence.put("disable", true);
			this.disabled = true;
		}else{
			this.disabled = false;
		}
		
	}
}
