/*
 * Holds the single doselect option of a command. A setter records the value and marks it present
 * in the presence map; ToString writes it out only when it was set and is true, and FromString
 * sets it from the node list of a reply.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Fragment " .doselect" of the access and inventory commands.
 */
public class Param_AccessConfig {

	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Param_AccessConfig() {
		presence.put("DoSelect", false) ;
	}
	
	// Property DoSelect (boolean)
	private boolean doSelect ;

	public boolean getDoSelect(){
		return this.doSelect;
	}
	
	public void setDoSelect(boolean value){
		this.presence.put("DoSelect", true) ;
		this.doSelect = value;
	}
	
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// Setting DoSelect to false yields an empty string, the same output as never setting it.
		if(presence.get("DoSelect") && this.doSelect)
			lSBldr.append(" " + ".DoSelect".toLowerCase(Locale.ENGLISH));
		
		return lSBldr.toString();
	}
	
	public void FromString(String pSParam){
		
		// Only the text before the first comma is examined; the segments are then split on dots
		// into node names.
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// getting DoSelect Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "DoSelect")){
			presence.put("DoSelect", true);
			this.doSelect = true;
		}else{
			// The presence entry is left as it was, so an earlier true mark remains; ToString
			// still writes nothing because the value is false.
			this.doSelect = false;
		}
		
	}
}
