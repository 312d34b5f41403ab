/*
 * Builds and parses the text form of the untraceable command. ToString appends whichever of the
 * report, access and untraceable configurations are non-null, in that order, then the password and
 * criteria index if marked present. FromString rebuilds all three configs from the whole input and
 * reads its own two values from the part before the first comma.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "untraceable". Optional parameters are written by ToString only
 * once they have been set or parsed.
 */
public class Command_untraceable extends Command {
	public static final String commandName = "untraceable";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_UNTRACEABLE;
	}
	
	/**
	 * Both keys are seeded false in the constructor so ToString's unboxing never meets a missing
	 * key.
	 */
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	public Param_ReportConfig ReportConfig;
	public Param_AccessConfig AccessConfig;
	public Param_UntraceableConfig UntraceableConfig;
	
	public Command_untraceable() {
		presence.put("Password", false) ;
		presence.put("CriteriaIndex", false) ;
	}
	
	// Property Password (long)
	private long password ;

	public long getPassword(){
		return this.password;
	}
	
	public void setPassword(long value){
		this.presence.put("Password", true) ;
		this.password = value;
	}
	
	// Property CriteriaIndex (short)
	private short criteriaIndex ;

	public short getCriteriaIndex(){
		return this.criteriaIndex;
	}
	
	public void setCriteriaIndex(short value){
		this.presence.put("CriteriaIndex", true) ;
		this.criteriaIndex = value;
	}
	
	/**
	 * With only setPassword(171) and setCriteriaIndex((short)2) called and all configs null, the
	 * output is "untraceable .password AB .criteriaindex 2".
	 */
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		if(ReportConfig != null)
			lSBldr.append(ReportConfig.ToString());
		
		if(AccessConfig != null)
			lSBldr.append(AccessConfig.ToString());
		
		if(UntraceableConfig != null)
			lSBldr.append(UntraceableConfig.ToString());
		
		if(presence.get("Password")){
			lSBldr.append(" " + ".Password".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(String.format("%02X", this.password));
		}
		
		if(presence.get("CriteriaIndex")){
			lSBldr.append(" " + ".CriteriaIndex".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.criteriaIndex);
		}

		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");			
		// The dot is escaped because split treats its argument as a regular expression, where a
		// bare dot matches any character.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		ReportConfig = new Param_ReportConfig();
		ReportConfig.FromString(pSParam);
		
		AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(pSParam);
		
		// Like the other two configs, a new instance is created on each parse and receives the
		// unsplit input.
		UntraceableConfig = new Param_UntraceableConfig();
		UntraceableConfig.FromString(pSParam);
		
		String lSVal;
		// getting Password param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Password");
		// Blank or missing values keep the field and its presence mark unchanged.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.password = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "Hex");
			presence.put("Password", true) ;
		}
		
		// getting CriteriaIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "CriteriaIndex");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.criteriaIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("CriteriaIndex", true) ;
		}
		
	}
}
