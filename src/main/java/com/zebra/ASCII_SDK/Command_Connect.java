/*
 * Builds and parses the connect command, whose optional password is carried as plain text.
 * ToString writes " .password " and the string only when it has been set and is not null.
 * FromString takes the trimmed text of the password node.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "connect". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_Connect extends Command {
	public static final String commandName = "Connect";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_CONNECT;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_Connect() {
		presence.put("password", false) ;
	}
	
	// Property password (String)
	private String password ;

	public String getpassword(){
		return this.password;
	}
	
	public void setpassword(String value){
		this.presence.put("password", true) ;
		this.password = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		if(presence.get("password") && this.password != null){
			lSBldr.append(" " + ".password".toLowerCase(Locale.ENGLISH)+" ");
			// Written verbatim with no quoting; FromString reads a value only up to the next dot
			// or comma.
			lSBldr.append(this.password);
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting password param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "password");
		// A blank value leaves the password and its flag untouched.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.password = lSVal;
			presence.put("password", true) ;
		}
		
	}
}
