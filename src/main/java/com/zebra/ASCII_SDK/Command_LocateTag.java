/*
 * Models the locatetag command with two optional byte arrays, epc and epm, exchanged as hex text.
 * ToString writes each array after its key once it is present and non-null, converting it through
 * ASCIIUtil.ConvertArrayToString. FromString reverses this with ParseArrayFromString on the first
 * comma segment.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "locatetag". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_LocateTag extends Command {
	public static final String commandName = "LocateTag";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_LOCATETAG;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_LocateTag() {
		presence.put("epc", false) ;
		presence.put("epm", false) ;
	}
	
	// Property epc (byte[])
	private byte[] epc ;

	public byte[] getepc(){
		return this.epc;
	}
	
	/**
	 * The array is stored by reference, so later changes the caller makes to it show up in
	 * ToString.
	 */
	public void setepc(byte[] value){
		this.presence.put("epc", true) ;
		this.epc = value;
	}
	
	// Property epm (byte[])
	private byte[] epm ;

	public byte[] getepm(){
		return this.epm;
	}
	
	public void setepm(byte[] value){
		this.presence.put("epm", true) ;
		this.epm = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// The test needs both the presence flag and a non-null array, so setepc(null) marks epc
		// present but still writes nothing.
		if(presence.get("epc") && this.epc != null){
			lSBldr.append(" " + ".epc".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(ASCIIUtil.ConvertArrayToString(this.epc, "byteArray", "HEX"));
		}
		
		if(presence.get("epm") && this.epm != null){
			lSBldr.append(" " + ".epm".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(ASCIIUtil.ConvertArrayToString(this.epm, "byteArray", "HEX"));
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting epc param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "epc");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// The Object returned by ParseArrayFromString is cast to byte[]. Any other runtime
			// type would throw ClassCastException here.
			this.epc = (byte[])ASCIIUtil.ParseArrayFromString(lSVal, "byteArray", "HEX");
			presence.put("epc", true) ;
		}
		
		// getting epm param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "epm");
		// As with epc, a blank epm value leaves the existing array and its flag as they were.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.epm = (byte[])ASCIIUtil.ParseArrayFromString(lSVal, "byteArray", "HEX");
			presence.put("epm", true) ;
		}
		
	}
}
