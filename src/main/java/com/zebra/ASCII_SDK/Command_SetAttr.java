/*
 * Describes a setattr command with an attribute number, type, value and offset, and converts it to
 * and from ASCII text. Setters and FromString record each field in a presence map. ToString writes
 * only flagged fields and skips the two strings when they are null, so the output mirrors what was
 * supplied.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "setattr". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_SetAttr extends Command {
	public static final String commandName = "SetAttr";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETATTR;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_SetAttr() {
		presence.put("attnum", false) ;
		presence.put("atttype", false) ;
		presence.put("attvalue", false) ;
		presence.put("offset", false) ;
	}
	
	// Property attnum (int)
	private int attnum ;

	public int getattnum(){
		return this.attnum;
	}
	
	public void setattnum(int value){
		this.presence.put("attnum", true) ;
		this.attnum = value;
	}
	
	// Property atttype (String)
	private String atttype ;

	public String getatttype(){
		return this.atttype;
	}
	
	public void setatttype(String value){
		this.presence.put("atttype", true) ;
		this.atttype = value;
	}
	
	// Property attvalue (String)
	private String attvalue ;

	public String getattvalue(){
		return this.attvalue;
	}
	
	public void setattvalue(String value){
		this.presence.put("attvalue", true) ;
		this.attvalue = value;
	}
	
	// Property offset (int)
	private int offset ;

	public int getoffset(){
		return this.offset;
	}
	
	public void setoffset(int value){
		this.presence.put("offset", true) ;
		this.offset = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// attnum and offset are decimal ints and are written even when 0, as long as they were
		// set.
		if(presence.get("attnum")){
			lSBldr.append(" " + ".attnum".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.attnum);
		}
		
		// Strings are appended as they are; since FromString cuts at the first comma and splits on
		// dots, a value holding either character would not read back as the same text.
		if(presence.get("atttype") && this.atttype != null){
			lSBldr.append(" " + ".atttype".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.atttype);
		}
		
		if(presence.get("attvalue") && this.attvalue != null){
			lSBldr.append(" " + ".attvalue".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.attvalue);
		}
		
		// Offset comes last, so attnum 5, atttype "B", attvalue "1" and offset 0 give "setattr
		// .attnum 5 .atttype B .attvalue 1 .offset 0".
		if(presence.get("offset")){
			lSBldr.append(" " + ".offset".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.offset);
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting attnum param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "attnum");
		// An absent or blank value leaves the field and its flag untouched.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.attnum = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("attnum", true) ;
		}
		
		// getting atttype param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "atttype");
		// The text is stored as returned with no type parsing, unlike attnum and offset, which go
		// through ParseValueTypeFromString with "int".
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.atttype = lSVal;
			presence.put("atttype", true) ;
		}
		
		// getting attvalue param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "attvalue");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.attvalue = lSVal;
			presence.put("attvalue", true) ;
		}
		
		// getting offset param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "offset");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.offset = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("offset", true) ;
		}
		
	}
}
