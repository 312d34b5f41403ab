/*
 * Holds the stop-trigger settings and converts them to and from command text. The settings are a
 * hand-held trigger choice, a trigger type, and four groups named for tag count, timeout,
 * inventory count and access count, each with an Enable flag, a Disable flag and a long value.
 * Setters and FromString store a field and mark its key in the presence map. ToString writes only
 * marked keys, in a fixed order, and writes flags only when they are true.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "setstoptrigger". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_SetStopTrigger extends Command {
	public static final String commandName = "SetStopTrigger";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETSTOPTRIGGER;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	/**
	 * Keys are looked up by exact, case-sensitive spelling. If a key is spelled differently here,
	 * in its setter, in ToString or in FromString, presence.get returns null and the unboxing in
	 * ToString throws NullPointerException.
	 */
	public Command_SetStopTrigger() {
		presence.put("StopOnHandHeldTrigger", false) ;
		presence.put("IgnoreHandHeldTrigger", false) ;
		presence.put("TriggerType", false) ;
		presence.put("EnableStopOntagcount", false) ;
		presence.put("DisableStopOntagcount", false) ;
		presence.put("StopTagCount", false) ;
		presence.put("EnableStopOnTimeout", false) ;
		presence.put("DisableStopOnTimeout", false) ;
		presence.put("StopTimeout", false) ;
		presence.put("EnableStopOnInventoryCount", false) ;
		// This key and "enableStopOnAccessCount" have the same casing in all four places they
		// appear, and the written node is lowercased, so their casing never reaches the output.
		presence.put("DisableStoponInventoryCount", false) ;
		presence.put("StopInventoryCount", false) ;
		presence.put("enableStopOnAccessCount", false) ;
		presence.put("DisableStopOnAccessCount", false) ;
		presence.put("StopAccessCount", false) ;
	}
	
	// Property StopOnHandHeldTrigger (boolean)
	private boolean stopOnHandHeldTrigger ;

	public boolean getStopOnHandHeldTrigger(){
		return this.stopOnHandHeldTrigger;
	}
	
	/**
	 * A flag set to false is marked yet never written, because ToString needs both the mark and a
	 * true value.
	 */
	public void setStopOnHandHeldTrigger(boolean value){
		this.presence.put("StopOnHandHeldTrigger", true) ;
		this.stopOnHandHeldTrigger = value;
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
	
	// Property TriggerType (ENUM_TRIGGER_ID)
	private ENUM_TRIGGER_ID triggerType ;

	public ENUM_TRIGGER_ID getTriggerType(){
		return this.triggerType;
	}
	
	/**
	 * A null type is marked but skipped by ToString, so no ".triggertype" node appears.
	 */
	public void setTriggerType(ENUM_TRIGGER_ID value){
		this.presence.put("TriggerType", true) ;
		this.triggerType = value;
	}
	
	// Property EnableStopOntagcount (boolean)
	private boolean enableStopOntagcount ;

	public boolean getEnableStopOntagcount(){
		return this.enableStopOntagcount;
	}
	
	/**
	 * Nothing ties an Enable flag to its Disable partner; if both are true, ToString writes both,
	 * with the enable node first.
	 */
	public void setEnableStopOntagcount(boolean value){
		this.presence.put("EnableStopOntagcount", true) ;
		this.enableStopOntagcount = value;
	}
	
	// Property DisableStopOntagcount (boolean)
	private boolean disableStopOntagcount ;

	public boolean getDisableStopOntagcount(){
		return this.disableStopOntagcount;
	}
	
	public void setDisableStopOntagcount(boolean value){
		this.presence.put("DisableStopOntagcount", true) ;
		this.disableStopOntagcount = value;
	}
	
	// Property StopTagCount (long)
	private long stopTagCount ;

	public long getStopTagCount(){
		return this.stopTagCount;
	}
	
	/**
	 * The key is marked even for 0, which gives " .stoptagcount 0"; no code here removes a mark
	 * once it is set.
	 */
	public void setStopTagCount(long value){
		this.presence.put("StopTagCount", true) ;
		this.stopTagCount = value;
	}
	
	// Property EnableStopOnTimeout (boolean)
	private boolean enableStopOnTimeout ;

	public boolean getEnableStopOnTimeout(){
		return this.enableStopOnTimeout;
	}
	
	public void setEnableStopOnTimeout(boolean value){
		this.presence.put("EnableStopOnTimeout", true) ;
		this.enableStopOnTimeout = value;
	}
	
	// Property DisableStopOnTimeout (boolean)
	private boolean disableStopOnTimeout ;

	public boolean getDisableStopOnTimeout(){
		return this.disableStopOnTimeout;
	}
	
	public void setDisableStopOnTimeout(boolean value){
		this.presence.put("DisableStopOnTimeout", true) ;
		this.disableStopOnTimeout = value;
	}
	
	// Property StopTimeout (long)
	private long stopTimeout ;

	public long getStopTimeout(){
		return this.stopTimeout;
	}
	
	/**
	 * The value is written as a plain decimal long after the node name; for example, 2000 gives "
	 * .stoptimeout 2000".
	 */
	public void setStopTimeout(long value){
		this.presence.put("StopTimeout", true) ;
		this.stopTimeout = value;
	}
	
	// Property EnableStopOnInventoryCount (boolean)
	private boolean enableStopOnInventoryCount ;

	public boolean getEnableStopOnInventoryCount(){
		return this.enableStopOnInventoryCount;
	}
	
	public void setEnableStopOnInventoryCount(boolean value){
		this.presence.put("EnableStopOnInventoryCount", true) ;
		this.enableStopOnInventoryCount = value;
	}
	
	// Property DisableStoponInventoryCount (boolean)
	private boolean disableStoponInventoryCount ;

	public boolean getDisableStoponInventoryCount(){
		return this.disableStoponInventoryCount;
	}
	
	public void setDisableStoponInventoryCount(boolean value){
		this.presence.put("DisableStoponInventoryCount", true) ;
		this.disableStoponInventoryCount = value;
	}
	
	// Property StopInventoryCount (long)
	private long stopInventoryCount ;

	public long getStopInventoryCount(){
		return this.stopInventoryCount;
	}
	
	public void setStopInventoryCount(long value){
		this.presence.put("StopInventoryCount", true) ;
		this.stopInventoryCount = value;
	}
	
	// Property enableStopOnAccessCount (boolean)
	private boolean enableStopOnAccessCount ;

	public boolean getenableStopOnAccessCount(){
		return this.enableStopOnAccessCount;
	}
	
	/**
	 * These accessor names keep the lowercase "enable" of their key, so callers use
	 * getenableStopOnAccessCount and setenableStopOnAccessCount.
	 */
	public void setenableStopOnAccessCount(boolean value){
		this.presence.put("enableStopOnAccessCount", true) ;
		this.enableStopOnAccessCount = value;
	}
	
	// Property DisableStopOnAccessCount (boolean)
	private boolean disableStopOnAccessCount ;

	public boolean getDisableStopOnAccessCount(){
		return this.disableStopOnAccessCount;
	}
	
	public void setDisableStopOnAccessCount(boolean value){
		this.presence.put("DisableStopOnAccessCount", true) ;
		this.disableStopOnAccessCount = value;
	}
	
	// Property StopAccessCount (long)
	private long stopAccessCount ;

	public long getStopAccessCount(){
		return this.stopAccessCount;
	}
	
	public void setStopAccessCount(long value){
		this.presence.put("StopAccessCount", true) ;
		this.stopAccessCount = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// Locale.ENGLISH makes names such as "IgnoreHandHeldTrigger" lowercase the same way under
		// any default locale.
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// Nodes come out in this order: stop-on-trigger, ignore-trigger, trigger type, then the
		// tag count, timeout, inventory count and access count groups, each as enable, disable,
		// value. With enableStopOntagcount true and stopTagCount 10, the result is "setstoptrigger
		// .enablestopontagcount .stoptagcount 10".
		if(presence.get("StopOnHandHeldTrigger") && this.stopOnHandHeldTrigger)
			lSBldr.append(" " + ".StopOnHandHeldTrigger".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IgnoreHandHeldTrigger") && this.ignoreHandHeldTrigger)
			lSBldr.append(" " + ".IgnoreHandHeldTrigger".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("TriggerType") && this.triggerType != null){
			lSBldr.append(" " + ".TriggerType".toLowerCase(Locale.ENGLISH)+" ");
			// getEnumValue gives the text form, and FromString turns it back with
			// ENUM_TRIGGER_ID.getEnum.
			lSBldr.append(this.triggerType.getEnumValue());
		}
		
		if(presence.get("EnableStopOntagcount") && this.enableStopOntagcount)
			lSBldr.append(" " + ".EnableStopOntagcount".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("DisableStopOntagcount") && this.disableStopOntagcount)
			lSBldr.append(" " + ".DisableStopOntagcount".toLowerCase(Locale.ENGLISH));
		
		// The presence mark, not the number, decides whether the node is written, because a long
		// field has no value that means "not set".
		if(presence.get("StopTagCount")){
			lSBldr.append(" " + ".StopTagCount".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.stopTagCount);
		}
		
		if(presence.get("EnableStopOnTimeout") && this.enableStopOnTimeout)
			lSBldr.append(" " + ".EnableStopOnTimeout".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("DisableStopOnTimeout") && this.disableStopOnTimeout)
			lSBldr.append(" " + ".DisableStopOnTimeout".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("StopTimeout")){
			lSBldr.append(" " + ".StopTimeout".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.stopTimeout);
		}
		
		if(presence.get("EnableStopOnInventoryCount") && this.enableStopOnInventoryCount)
			lSBldr.append(" " + ".EnableStopOnInventoryCount".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("DisableStoponInventoryCount") && this.disableStoponInventoryCount)
			lSBldr.append(" " + ".DisableStoponInventoryCount".toLowerCase(Locale.ENGLISH));
		
		// As in the other groups, the value node follows the enable and disable flags of the same
		// group.
		if(presence.get("StopInventoryCount")){
			lSBldr.append(" " + ".StopInventoryCount".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.stopInventoryCount);
		}
		
		if(presence.get("enableStopOnAccessCount") && this.enableStopOnAccessCount)
			lSBldr.append(" " + ".enableStopOnAccessCount".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("DisableStopOnAccessCount") && this.disableStopOnAccessCount)
			lSBldr.append(" " + ".DisableStopOnAccessCount".toLowerCase(Locale.ENGLISH));
		
		// This is the last node; its value follows in decimal, so 3 gives " .stopaccesscount 3".
		if(presence.get("StopAccessCount")){
			lSBldr.append(" " + ".StopAccessCount".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.stopAccessCount);
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		// Only the text before the first comma is read for this command's own nodes.
		String[] lSArraySplit = pSParam.split(",");
		// Each "." starts a new piece, so "setstoptrigger .stoptimeout 2000 .enablestopontimeout"
		// becomes "setstoptrigger ", "stoptimeout 2000 " and "enablestopontimeout".
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting StopOnHandHeldTrigger Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "StopOnHandHeldTrigger")){
			presence.put("StopOnHandHeldTrigger", true);
			this.stopOnHandHeldTrigger = true;
		}else{
			this.stopOnHandHeldTrigger = false;
		}
		
		// getting IgnoreHandHeldTrigger Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IgnoreHandHeldTrigger")){
			presence.put("IgnoreHandHeldTrigger", true);
			this.ignoreHandHeldTrigger = true;
		}else{
			this.ignoreHandHeldTrigger = false;
		}
		
		// getting TriggerType param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "TriggerType");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.triggerType = ENUM_TRIGGER_ID.getEnum(lSVal);
			presence.put("TriggerType", true) ;
		}
		
		// getting EnableStopOntagcount Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "EnableStopOntagcount")){
			presence.put("EnableStopOntagcount", true);
			this.enableStopOntagcount = true;
		}else{
			this.enableStopOntagcount = false;
		}
		
		// getting DisableStopOntagcount Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "DisableStopOntagcount")){
			presence.put("DisableStopOntagcount", true);
			this.disableStopOntagcount = true;
		}else{
			this.disableStopOntagcount = false;
		}
		
		// getting StopTagCount param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "StopTagCount");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.stopTagCount = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "");
			presence.put("StopTagCount", true) ;
		}
		
		// getting EnableStopOnTimeout Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "EnableStopOnTimeout")){
			presence.put("EnableStopOnTimeout", true);
			this.enableStopOnTimeout = true;
		}else{
			this.enableStopOnTimeout = false;
		}
		
		// getting DisableStopOnTimeout Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "DisableStopOnTimeout")){
			presence.put("DisableStopOnTimeout", true);
			this.disableStopOnTimeout = true;
		}else{
			this.disableStopOnTimeout = false;
		}
		
		// getting StopTimeout param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "StopTimeout");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// The value is parsed as "long" with no format, which matches the decimal that
			// ToString writes.
			this.stopTimeout = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "");
			presence.put("StopTimeout", true) ;
		}
		
		// getting EnableStopOnInventoryCount Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "EnableStopOnInventoryCount")){
			presence.put("EnableStopOnInventoryCount", true);
			this.enableStopOnInventoryCount = true;
		}else{
			this.enableStopOnInventoryCount = false;
		}
		
		// getting DisableStoponInventoryCount Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "DisableStoponInventoryCount")){
			presence.put("DisableStoponInventoryCount", true);
			this.disableStoponInventoryCount = true;
		}else{
			this.disableStoponInventoryCount = false;
		}
		
		// getting StopInventoryCount param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "StopInventoryCount");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.stopInventoryCount = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "");
			presence.put("StopInventoryCount", true) ;
		}
		
		// getting enableStopOnAccessCount Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "enableStopOnAccessCount")){
			presence.put("enableStopOnAccessCount", true);
			this.enableStopOnAccessCount = true;
		}else{
			this.enableStopOnAccessCount = false;
		}
		
		// getting DisableStopOnAccessCount Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "DisableStopOnAccessCount")){
			presence.put("DisableStopOnAccessCount", true);
			this.disableStopOnAccessCount = true;
		}else{
			this.disableStopOnAccessCount = false;
		}
		
		// getting StopAccessCount param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "StopAccessCount");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// After this read, every parameter of the class has been checked once; nothing else in
			// the input is read here.
			this.stopAccessCount = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "");
			presence.put("StopAccessCount", true) ;
		}
		
	}
}
