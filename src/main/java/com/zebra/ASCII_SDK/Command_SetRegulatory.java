/*
 * Represents the setregulatory command: a region, two hopping switches and a channel list,
 * converted to and from ASCII text. region and enabledchannels are ".name value" pairs, written
 * when flagged and non-null. hoppingon and hoppingoff are bare switches, written only when flagged
 * and true. FromString reads all four from the text before the first comma and resets each switch
 * to false when its node is absent.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "setregulatory". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_SetRegulatory extends Command {
	public static final String commandName = "SetRegulatory";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETREGULATORY;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_SetRegulatory() {
		presence.put("region", false) ;
		presence.put("hoppingon", false) ;
		presence.put("hoppingoff", false) ;
		presence.put("enabledchannels", false) ;
	}
	
	// Property region (String)
	private String region ;

	public String getregion(){
		return this.region;
	}
	
	public void setregion(String value){
		this.presence.put("region", true) ;
		this.region = value;
	}
	
	// Property hoppingon (boolean)
	private boolean hoppingon ;

	public boolean gethoppingon(){
		return this.hoppingon;
	}
	
	public void sethoppingon(boolean value){
		this.presence.put("hoppingon", true) ;
		this.hoppingon = value;
	}
	
	// Property hoppingoff (boolean)
	private boolean hoppingoff ;

	public boolean gethoppingoff(){
		return this.hoppingoff;
	}
	
	public void sethoppingoff(boolean value){
		this.presence.put("hoppingoff", true) ;
		this.hoppingoff = value;
	}
	
	// Property enabledchannels (String)
	private String enabledchannels ;

	public String getenabledchannels(){
		return this.enabledchannels;
	}
	
	public void setenabledchannels(String value){
		this.presence.put("enabledchannels", true) ;
		this.enabledchannels = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		if(presence.get("region") && this.region != null){
			lSBldr.append(" " + ".region".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.region);
		}
		
		// Each switch is checked on its own, so hoppingon and hoppingoff can both appear in one
		// command.
		if(presence.get("hoppingon") && this.hoppingon)
			lSBldr.append(" " + ".hoppingon".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("hoppingoff") && this.hoppingoff)
			lSBldr.append(" " + ".hoppingoff".toLowerCase(Locale.ENGLISH));
		
		// For example, a channel list set as "1,5,9" is written as " .enabledchannels 1 5 9",
		// while the stored field keeps its commas.
		if(presence.get("enabledchannels") && this.enabledchannels != null){
			lSBldr.append(" " + ".enabledchannels".toLowerCase(Locale.ENGLISH)+" ");
			// Channels go out space separated, since FromString cuts the text at the first comma.
			lSBldr.append(this.enabledchannels.replace(',', ' '));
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
		// The region is kept as the raw text; an absent or blank value leaves the old region and
		// its flag in place.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.region = lSVal;
			presence.put("region", true) ;
		}
		
		// getting hoppingon Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "hoppingon")){
			presence.put("hoppingon", true);
			this.hoppingon = true;
		}else{
			// Only the value is reset: a presence flag set by an earlier call stays true, but
			// ToString still omits the switch while it is false.
			this.hoppingon = false;
		}
		
		// getting hoppingoff Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "hoppingoff")){
			presence.put("hoppingoff", true);
			this.hoppingoff = true;
		}else{
			this.hoppingoff = false;
		}
		
		// getting enabledchannels param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "enabledchannels");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// The channel text is stored as returned, with no conversion back to commas.
			this.enabledchannels = lSVal;
			presence.put("enabledchannels", true) ;
		}
		
	}
}
