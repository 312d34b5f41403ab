/*
 * Builds and parses the exec-access-sequence command, which has two optional parameters: the
 * DoSelect flag and a decimal CriteriaIndex. Setters and FromString record presence. ToString
 * writes the lowercase name, then " .doselect" when the flag is true, then " .criteriaindex n"
 * when that value is set.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "execaccesssequence". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_ExecAccessSequence extends Command {
	public static final String commandName = "ExecAccessSequence";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_EXECACCESSSEQUENCE;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_ExecAccessSequence() {
		presence.put("DoSelect", false) ;
		presence.put("CriteriaIndex", false) ;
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
	
	// Property CriteriaIndex (short)
	private short criteriaIndex ;

	public short getCriteriaIndex(){
		return this.criteriaIndex;
	}
	
	public void setCriteriaIndex(short value){
		this.presence.put("CriteriaIndex", true) ;
		this.criteriaIndex = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// False is written as the absence of the node, so parsing it back gives false either way.
		if(presence.get("DoSelect") && this.doSelect)
			lSBldr.append(" " + ".DoSelect".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("CriteriaIndex")){
			lSBldr.append(" " + ".CriteriaIndex".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.criteriaIndex);
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		// E.g. "execaccesssequence .doselect .criteriaindex 3" gives the nodes "doselect " and
		// "criteriaindex 3", which set doSelect to true and criteriaIndex to 3.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting DoSelect Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "DoSelect")){
			presence.put("DoSelect", true);
			this.doSelect = true;
		}else{
			this.doSelect = false;
		}
		
		// getting CriteriaIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "CriteriaIndex");
		// A value outside the short range throws NumberFormatException and leaves the flag unset.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.criteriaIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("CriteriaIndex", true) ;
		}
		
	}
}
