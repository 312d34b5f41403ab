/*
 * Builds and parses the report field option text. Each field has its own include and exclude flag.
 * Setters store a flag and mark its key in the presence map; ToString emits a bare lowercase "
 * .name" for every flag that is both present and true, in a fixed order; FromString sets every
 * flag from whether its node appears in a reply. Include and exclude flags for the same field are
 * independent, and nothing in the code prevents both from being true at once.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment of the tag report fields: one flag to include or exclude each field.
 */
public class Param_ReportConfig {

	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	/**
	 * Seeds every key that ToString reads. The spelling "ExcLastseenTime" must match exactly in
	 * the constructor, setter, ToString and FromString; a mismatch makes presence.get return null,
	 * and unboxing it throws NullPointerException.
	 */
	public Param_ReportConfig() {
		presence.put("IncPC", false) ;
		presence.put("ExcPC", false) ;
		presence.put("IncRSSI", false) ;
		presence.put("ExcRSSI", false) ;
		presence.put("IncPhase", false) ;
		presence.put("ExcPhase", false) ;
		presence.put("IncChannelIndex", false) ;
		presence.put("ExcChannelIndex", false) ;
		presence.put("IncTagSeenCount", false) ;
		presence.put("ExcTagSeenCount", false) ;
		presence.put("IncFirstSeenTime", false) ;
		presence.put("ExcFirstSeenTime", false) ;
		presence.put("IncLastSeenTime", false) ;
		presence.put("ExcLastseenTime", false) ;
	}
	
	// Property IncPC (boolean)
	private boolean incPC ;

	public boolean getIncPC(){
		return this.incPC;
	}
	
	/**
	 * Only IncPC is affected; ExcPC keeps its own value, so the caller must clear it if the two
	 * should not both appear.
	 */
	public void setIncPC(boolean value){
		this.presence.put("IncPC", true) ;
		this.incPC = value;
	}
	
	// Property ExcPC (boolean)
	private boolean excPC ;

	public boolean getExcPC(){
		return this.excPC;
	}
	
	public void setExcPC(boolean value){
		this.presence.put("ExcPC", true) ;
		this.excPC = value;
	}
	
	// Property IncRSSI (boolean)
	private boolean incRSSI ;

	public boolean getIncRSSI(){
		return this.incRSSI;
	}
	
	public void setIncRSSI(boolean value){
		this.presence.put("IncRSSI", true) ;
		this.incRSSI = value;
	}
	
	// Property ExcRSSI (boolean)
	private boolean excRSSI ;

	public boolean getExcRSSI(){
		return this.excRSSI;
	}
	
	public void setExcRSSI(boolean value){
		this.presence.put("ExcRSSI", true) ;
		this.excRSSI = value;
	}
	
	// Property IncPhase (boolean)
	private boolean incPhase ;

	public boolean getIncPhase(){
		return this.incPhase;
	}
	
	public void setIncPhase(boolean value){
		this.presence.put("IncPhase", true) ;
		this.incPhase = value;
	}
	
	// Property ExcPhase (boolean)
	private boolean excPhase ;

	public boolean getExcPhase(){
		return this.excPhase;
	}
	
	public void setExcPhase(boolean value){
		this.presence.put("ExcPhase", true) ;
		this.excPhase = value;
	}
	
	// Property IncChannelIndex (boolean)
	private boolean incChannelIndex ;

	public boolean getIncChannelIndex(){
		return this.incChannelIndex;
	}
	
	public void setIncChannelIndex(boolean value){
		this.presence.put("IncChannelIndex", true) ;
		this.incChannelIndex = value;
	}
	
	// Property ExcChannelIndex (boolean)
	private boolean excChannelIndex ;

	public boolean getExcChannelIndex(){
		return this.excChannelIndex;
	}
	
	public void setExcChannelIndex(boolean value){
		this.presence.put("ExcChannelIndex", true) ;
		this.excChannelIndex = value;
	}
	
	// Property IncTagSeenCount (boolean)
	private boolean incTagSeenCount ;

	public boolean getIncTagSeenCount(){
		return this.incTagSeenCount;
	}
	
	public void setIncTagSeenCount(boolean value){
		this.presence.put("IncTagSeenCount", true) ;
		this.incTagSeenCount = value;
	}
	
	// Property ExcTagSeenCount (boolean)
	private boolean excTagSeenCount ;

	public boolean getExcTagSeenCount(){
		return this.excTagSeenCount;
	}
	
	public void setExcTagSeenCount(boolean value){
		this.presence.put("ExcTagSeenCount", true) ;
		this.excTagSeenCount = value;
	}
	
	// Property IncFirstSeenTime (boolean)
	private boolean incFirstSeenTime ;

	public boolean getIncFirstSeenTime(){
		return this.incFirstSeenTime;
	}
	
	public void setIncFirstSeenTime(boolean value){
		this.presence.put("IncFirstSeenTime", true) ;
		this.incFirstSeenTime = value;
	}
	
	// Property ExcFirstSeenTime (boolean)
	private boolean excFirstSeenTime ;

	public boolean getExcFirstSeenTime(){
		return this.excFirstSeenTime;
	}
	
	public void setExcFirstSeenTime(boolean value){
		this.presence.put("ExcFirstSeenTime", true) ;
		this.excFirstSeenTime = value;
	}
	
	// Property IncLastSeenTime (boolean)
	private boolean incLastSeenTime ;

	public boolean getIncLastSeenTime(){
		return this.incLastSeenTime;
	}
	
	public void setIncLastSeenTime(boolean value){
		this.presence.put("IncLastSeenTime", true) ;
		this.incLastSeenTime = value;
	}
	
	// Property ExcLastseenTime (boolean)
	private boolean excLastseenTime ;

	public boolean getExcLastseenTime(){
		return this.excLastseenTime;
	}
	
	public void setExcLastseenTime(boolean value){
		this.presence.put("ExcLastseenTime", true) ;
		this.excLastseenTime = value;
	}
	
	/**
	 * The output follows declaration order, Inc before Exc for each field. For example,
	 * setIncRSSI(true) and setExcPhase(true) give " .incrssi .excphase". When no flag is true, the
	 * result is an empty string.
	 */
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// A flag set to false emits nothing, so there is no way to write an explicit false.
		if(presence.get("IncPC") && this.incPC)
			lSBldr.append(" " + ".IncPC".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcPC") && this.excPC)
			lSBldr.append(" " + ".ExcPC".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncRSSI") && this.incRSSI)
			lSBldr.append(" " + ".IncRSSI".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcRSSI") && this.excRSSI)
			lSBldr.append(" " + ".ExcRSSI".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncPhase") && this.incPhase)
			lSBldr.append(" " + ".IncPhase".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcPhase") && this.excPhase)
			lSBldr.append(" " + ".ExcPhase".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncChannelIndex") && this.incChannelIndex)
			lSBldr.append(" " + ".IncChannelIndex".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcChannelIndex") && this.excChannelIndex)
			lSBldr.append(" " + ".ExcChannelIndex".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncTagSeenCount") && this.incTagSeenCount)
			lSBldr.append(" " + ".IncTagSeenCount".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcTagSeenCount") && this.excTagSeenCount)
			lSBldr.append(" " + ".ExcTagSeenCount".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncFirstSeenTime") && this.incFirstSeenTime)
			lSBldr.append(" " + ".IncFirstSeenTime".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("ExcFirstSeenTime") && this.excFirstSeenTime)
			lSBldr.append(" " + ".ExcFirstSeenTime".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("IncLastSeenTime") && this.incLastSeenTime)
			lSBldr.append(" " + ".IncLastSeenTime".toLowerCase(Locale.ENGLISH));
		
		// The name is lowercased before it is written, so the key's odd casing still produces
		// ".exclastseentime".
		if(presence.get("ExcLastseenTime") && this.excLastseenTime)
			lSBldr.append(" " + ".ExcLastseenTime".toLowerCase(Locale.ENGLISH));
		
		return lSBldr.toString();
	}
	
	/**
	 * Every flag is overwritten: nodes absent from the reply become false, so earlier true values
	 * are not kept.
	 */
	public void FromString(String pSParam){
		
		// Only the text before the first comma is searched.
		String[] lSArraySplit = pSParam.split(",");
		// The split on literal dots gives the node list; the regex escape is needed because an
		// unescaped dot would match any character.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// getting IncPC Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncPC")){
			presence.put("IncPC", true);
			this.incPC = true;
		}else{
			// Presence is not reset here; ToString still omits the flag because the value is
			// false.
			this.incPC = false;
		}
		
		// getting ExcPC Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcPC")){
			presence.put("ExcPC", true);
			this.excPC = true;
		}else{
			this.excPC = false;
		}
		
		// getting IncRSSI Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncRSSI")){
			presence.put("IncRSSI", true);
			this.incRSSI = true;
		}else{
			this.incRSSI = false;
		}
		
		// getting ExcRSSI Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcRSSI")){
			presence.put("ExcRSSI", true);
			this.excRSSI = true;
		}else{
			this.excRSSI = false;
		}
		
		// getting IncPhase Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncPhase")){
			presence.put("IncPhase", true);
			this.incPhase = true;
		}else{
			this.incPhase = false;
		}
		
		// getting ExcPhase Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcPhase")){
			presence.put("ExcPhase", true);
			this.excPhase = true;
		}else{
			this.excPhase = false;
		}
		
		// getting IncChannelIndex Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncChannelIndex")){
			presence.put("IncChannelIndex", true);
			this.incChannelIndex = true;
		}else{
			this.incChannelIndex = false;
		}
		
		// getting ExcChannelIndex Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcChannelIndex")){
			presence.put("ExcChannelIndex", true);
			this.excChannelIndex = true;
		}else{
			this.excChannelIndex = false;
		}
		
		// getting IncTagSeenCount Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncTagSeenCount")){
			presence.put("IncTagSeenCount", true);
			this.incTagSeenCount = true;
		}else{
			this.incTagSeenCount = false;
		}
		
		// getting ExcTagSeenCount Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcTagSeenCount")){
			presence.put("ExcTagSeenCount", true);
			this.excTagSeenCount = true;
		}else{
			this.excTagSeenCount = false;
		}
		
		// getting IncFirstSeenTime Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncFirstSeenTime")){
			presence.put("IncFirstSeenTime", true);
			this.incFirstSeenTime = true;
		}else{
			this.incFirstSeenTime = false;
		}
		
		// getting ExcFirstSeenTime Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcFirstSeenTime")){
			presence.put("ExcFirstSeenTime", true);
			this.excFirstSeenTime = true;
		}else{
			this.excFirstSeenTime = false;
		}
		
		// getting IncLastSeenTime Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "IncLastSeenTime")){
			presence.put("IncLastSeenTime", true);
			this.incLastSeenTime = true;
		}else{
			this.incLastSeenTime = false;
		}
		
		// getting ExcLastseenTime Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "ExcLastseenTime")){
			// This node is looked up with the same "ExcLastseenTime" spelling as the key.
			presence.put("ExcLastseenTime", true);
			this.excLastseenTime = true;
		}else{
			this.excLastseenTime = false;
		}
		
	}
}
