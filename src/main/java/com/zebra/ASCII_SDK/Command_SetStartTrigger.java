/*
 * Holds the start-trigger settings and converts them to and from command text. Setters and
 * FromString both store a field and mark its key in the presence map. ToString walks the keys in a
 * fixed order, writing " .name value" for valued parameters and a bare " .name" for flags that are
 * true. A parsed object therefore writes back the parameters it read.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "setstarttrigger". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_SetStartTrigger extends Command {
	public static final String commandName = "SetStartTrigger";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETSTARTTRIGGER;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	/**
	 * Because every key starts at false, a new object writes just "setstarttrigger".
	 */
	public Command_SetStartTrigger() {
		presence.put("StartDelay", false) ;
		presence.put("NoRepeat", false) ;
		presence.put("Repeat", false) ;
		presence.put("IgnoreHandHeldTrigger", false) ;
		presence.put("StartOnHandHeldTrigger", false) ;
		presence.put("TriggerType", false) ;
	}
	
	// Property StartDelay (long)
	private long startDelay ;

	public long getStartDelay(){
		return this.startDelay;
	}
	
	/**
	 * The key is marked even for 0, so ToString then writes " .startdelay 0"; nothing in this
	 * class clears a mark once it is set.
	 */
	public void setStartDelay(long value){
		this.presence.put("StartDelay", true) ;
		this.startDelay = value;
	}
	
	// Property NoRepeat (boolean)
	private boolean noRepeat ;

	public boolean getNoRepeat(){
		return this.noRepeat;
	}
	
	/**
	 * A flag set to false is marked but still left out, because ToString writes flags only when
	 * they are true.
	 */
	public void setNoRepeat(boolean value){
		this.presence.put("NoRepeat", true) ;
		this.noRepeat = value;
	}
	
	// Property Repeat (boolean)
	private boolean repeat ;

	public boolean getRepeat(){
		return this.repeat;
	}
	
	public void setRepeat(boolean value){
		this.presence.put("Repeat", true) ;
		this.repeat = value;
	}
	
	// Property IgnoreHandHeldTrigger (boolean)
	private boolean ignoreHandHeldTrigger ;

	public boolean getIgnoreHandHeldTrigger(){
		return this.ignoreHandHeldTrigger;
	}
	
	public void setIgnoreHandHeldTrigger(boolean value){
		this.presence.put("IgnoreHandHeldTrigger", true) ;
		this.ignoreHandHeldTrigger = value;
	}
	
	// Property StartOnHandHeldTrigger (boolean)
	private boolean startOnHandHeldTrigger ;

	public boolean getStartOnHandHeldTrigger(){
		return this.startOnHandHeldTrigger;
	}
	
	public void setStartOnHandHeldTrigger(boolean value){
		this.presence.put("StartOnHandHeldTrigger", true) ;
		this.startOnHandHeldTrigger = value;
	}
	
	// Property TriggerType (ENUM_TRIGGER_ID)
	private ENUM_TRIGGER_ID triggerType ;

	public ENUM_TRIGGER_ID getTriggerType(){
		return this.triggerType;
	}
	
	/**
	 * Setting null marks the key, but ToString skips a null type, so no node is written.
	 */
	public void setTriggerType(ENUM_TRIGGER_ID value){
		this.presence.put("TriggerType", true) ;
		this.triggerType = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// Locale.ENGLISH makes names such as "IgnoreHandHeldTrigger" lowercase the same way under
		// every default locale.
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// A valued node is followed by its number in decimal; for example, startDelay 500 gives
		// "setstarttrigger .startdelay 500".
		if(presence.get("StartDelay")){
			lSBldr.append(" " + ".StartDelay".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.startDelay);
		}
		
		if(presence.get("NoRepeat") && this.noRepeat)
			lSBldr.append(" " + ".NoRepeat".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("Repeat") && this.repeat)
			lSBldr.append(" " + ".Repeat".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IgnoreHandHeldTrigger") && this.ignoreHandHeldTrigger)
			lSBldr.append(" " + ".IgnoreHandHeldTrigger".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("StartOnHandHeldTrigger") && this.startOnHandHeldTrigger)
			lSBldr.append(" " + ".StartOnHandHeldTrigger".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("TriggerType") && this.triggerType != null){
			lSBldr.append(" " + ".TriggerType".toLowerCase(Locale.ENGLISH)+" ");
			// getEnumValue gives the written form, and FromString maps it back through
			// ENUM_TRIGGER_ID.getEnum.
			lSBldr.append(this.triggerType.getEnumValue());
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		// Only the text before the first comma is read, and splitting on "." gives one piece per
		// node. For example, "setstarttrigger .startdelay 500 .repeat" becomes "setstarttrigger ",
		// "startdelay 500 " and "repeat".
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting StartDelay param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "StartDelay");
		// A missing or blank value leaves both the field and its mark as they were, so values set
		// before parsing survive.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.startDelay = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "");
			presence.put("StartDelay", true) ;
		}
		
		// getting NoRepeat Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "NoRepeat")){
			presence.put("NoRepeat", true);
			this.noRepeat = true;
		}else{
			this.noRepeat = false;
		}
		
		// getting Repeat Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "Repeat")){
			presence.put("Repeat", true);
			this.repeat = true;
		}else{
			this.repeat = false;
		}
		
		// getting IgnoreHandHeldTrigger Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IgnoreHandHeldTrigger")){
			presence.put("IgnoreHandHeldTrigger", true);
			this.ignoreHandHeldTrigger = true;
		}else{
			this.ignoreHandHeldTrigger = false;
		}
		
		// getting StartOnHandHeldTrigger Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "StartOnHandHeldTrigger")){
			presence.put("StartOnHandHeldTrigger", true);
			this.startOnHandHeldTrigger = true;
		}else{
			this.startOnHandHeldTrigger = false;
		}
		
		// getting TriggerType param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "TriggerType");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.triggerType = ENUM_TRIGGER_ID.getEnum(lSVal);
			presence.put("TriggerType", true) ;
		}
		
	}
}
