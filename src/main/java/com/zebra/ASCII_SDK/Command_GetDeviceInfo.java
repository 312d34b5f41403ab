/*
 * Models the getdeviceinfo command with three optional flags: battery, power and temperature. Each
 * flag has a value field and a presence entry. Setters and FromString mark a flag present, and
 * ToString writes a flag only when it is both present and true, always in the order battery,
 * power, temperature.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "getdeviceinfo". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_GetDeviceInfo extends Command {
	public static final String commandName = "GetDeviceInfo";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_GETDEVICEINFO;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_GetDeviceInfo() {
		presence.put("battery", false) ;
		presence.put("power", false) ;
		presence.put("temperature", false) ;
	}
	
	// Property battery (boolean)
	private boolean battery ;

	public boolean getbattery(){
		return this.battery;
	}
	
	/**
	 * This marks battery present even when value is false, but ToString still omits it then,
	 * because it also tests the value.
	 */
	public void setbattery(boolean value){
		this.presence.put("battery", true) ;
		this.battery = value;
	}
	
	// Property power (boolean)
	private boolean power ;

	public boolean getpower(){
		return this.power;
	}
	
	public void setpower(boolean value){
		this.presence.put("power", true) ;
		this.power = value;
	}
	
	// Property temperature (boolean)
	private boolean temperature ;

	public boolean gettemperature(){
		return this.temperature;
	}
	
	public void settemperature(boolean value){
		this.presence.put("temperature", true) ;
		this.temperature = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// Example: after setbattery(true) and settemperature(true) the result is "getdeviceinfo
		// .battery .temperature". Power is left out because its key is still false.
		if(presence.get("battery") && this.battery)
			lSBldr.append(" " + ".battery".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("power") && this.power)
			lSBldr.append(" " + ".power".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("temperature") && this.temperature)
			lSBldr.append(" " + ".temperature".toLowerCase(Locale.ENGLISH));
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		// Only the text before the first comma is split on dots and searched for the flag names.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// getting battery Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "battery")){
			presence.put("battery", true);
			this.battery = true;
		}else{
			// An absent flag is reset to false, but its presence entry is left as it was. The
			// false value alone is enough to keep it out of ToString.
			this.battery = false;
		}
		
		// getting power Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "power")){
			presence.put("power", true);
			this.power = true;
		}else{
			this.power = false;
		}
		
		// getting temperature Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "temperature")){
			presence.put("temperature", true);
			this.temperature = true;
		}else{
			this.temperature = false;
		}
		
	}
}
