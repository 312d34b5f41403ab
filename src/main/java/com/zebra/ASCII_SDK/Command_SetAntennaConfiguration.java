/*
 * Carries the power, tari and link profile index of the setantennaconfiguration command and writes
 * them as decimal ".name value" pairs after the lowercase name. A value is written only once its
 * setter or FromString has marked it present. FromString fills values from the text before the
 * first comma.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "setantennaconfiguration". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_SetAntennaConfiguration extends Command {
	public static final String commandName = "SetAntennaConfiguration";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETANTENNACONFIGURATION;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_SetAntennaConfiguration() {
		presence.put("Power", false) ;
		presence.put("Tari", false) ;
		presence.put("LinkProfileIndex", false) ;
	}
	
	// Property Power (short)
	private short power ;

	public short getPower(){
		return this.power;
	}
	
	public void setPower(short value){
		this.presence.put("Power", true) ;
		this.power = value;
	}
	
	// Property Tari (int)
	private int tari ;

	public int getTari(){
		return this.tari;
	}
	
	public void setTari(int value){
		this.presence.put("Tari", true) ;
		this.tari = value;
	}
	
	// Property LinkProfileIndex (short)
	private short linkProfileIndex ;

	public short getLinkProfileIndex(){
		return this.linkProfileIndex;
	}
	
	public void setLinkProfileIndex(short value){
		this.presence.put("LinkProfileIndex", true) ;
		this.linkProfileIndex = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// The flag, not the value, decides output, so a power of 0 that was set still writes "
		// .power 0", while an unset power writes nothing.
		if(presence.get("Power")){
			lSBldr.append(" " + ".Power".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.power);
		}
		
		// The order is fixed as power, tari, link profile index, whatever order the values were
		// set or parsed in; e.g. power 270 and tari 25000 give "setantennaconfiguration .power 270
		// .tari 25000".
		if(presence.get("Tari")){
			lSBldr.append(" " + ".Tari".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.tari);
		}
		
		if(presence.get("LinkProfileIndex")){
			lSBldr.append(" " + ".LinkProfileIndex".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.linkProfileIndex);
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		// The pre-comma text is cut at dots, and the pieces are handed to GetNodeValue with each
		// parameter name in turn.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting Power param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Power");
		// Blank or absent values are ignored, which leaves any earlier value and its flag in
		// place.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.power = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("Power", true) ;
		}
		
		// getting Tari param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Tari");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.tari = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("Tari", true) ;
		}
		
		// getting LinkProfileIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "LinkProfileIndex");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.linkProfileIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("LinkProfileIndex", true) ;
		}
		
	}
}
