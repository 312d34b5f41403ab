/*
 * Holds the population, select flag, session and target of the setqueryparams command and maps
 * them to and from ASCII text. Each setter, and each value FromString finds, sets a presence flag.
 * ToString then writes the name followed by a ".name value" pair for every flagged, non-null
 * field, in a fixed order. The three enum fields travel as the text of getEnumValue and come back
 * through each enum's getEnum.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "setqueryparams". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_SetQueryParams extends Command {
	public static final String commandName = "SetQueryParams";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_SETQUERYPARAMS;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	public Command_SetQueryParams() {
		presence.put("Population", false) ;
		presence.put("QuerySelect", false) ;
		presence.put("QuerySession", false) ;
		presence.put("QueryTarget", false) ;
	}
	
	// Property Population (int)
	private int population ;

	public int getPopulation(){
		return this.population;
	}
	
	public void setPopulation(int value){
		this.presence.put("Population", true) ;
		this.population = value;
	}
	
	// Property QuerySelect (ENUM_SL_FLAG)
	private ENUM_SL_FLAG querySelect ;

	public ENUM_SL_FLAG getQuerySelect(){
		return this.querySelect;
	}
	
	public void setQuerySelect(ENUM_SL_FLAG value){
		this.presence.put("QuerySelect", true) ;
		this.querySelect = value;
	}
	
	// Property QuerySession (ENUM_SESSION)
	private ENUM_SESSION querySession ;

	public ENUM_SESSION getQuerySession(){
		return this.querySession;
	}
	
	public void setQuerySession(ENUM_SESSION value){
		this.presence.put("QuerySession", true) ;
		this.querySession = value;
	}
	
	// Property QueryTarget (ENUM_STATE)
	private ENUM_STATE queryTarget ;

	public ENUM_STATE getQueryTarget(){
		return this.queryTarget;
	}
	
	public void setQueryTarget(ENUM_STATE value){
		this.presence.put("QueryTarget", true) ;
		this.queryTarget = value;
	}
	
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		// Population is a decimal int written whenever it is flagged, including 0; e.g. population
		// 4 alone gives "setqueryparams .population 4".
		if(presence.get("Population")){
			lSBldr.append(" " + ".Population".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.population);
		}
		
		// A flagged enum left null, e.g. after setQuerySelect(null), is skipped rather than
		// dereferenced.
		if(presence.get("QuerySelect") && this.querySelect != null){
			lSBldr.append(" " + ".QuerySelect".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.querySelect.getEnumValue());
		}
		
		if(presence.get("QuerySession") && this.querySession != null){
			lSBldr.append(" " + ".QuerySession".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.querySession.getEnumValue());
		}
		
		if(presence.get("QueryTarget") && this.queryTarget != null){
			lSBldr.append(" " + ".QueryTarget".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.queryTarget.getEnumValue());
		}
		
		return lSBldr.toString();
	}
	
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");
		// Only the part before the first comma is split on dots and searched; anything after a
		// comma is ignored by this class.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting Population param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Population");
		// Missing or blank values leave the previous field and flag unchanged, so parsing a
		// partial string onto a used object merges the values rather than replacing them.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.population = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("Population", true) ;
		}
		
		// getting QuerySelect param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "QuerySelect");
		// The raw text goes to getEnum and the field keeps whatever that returns; a null result is
		// later skipped by the null check in ToString.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.querySelect = ENUM_SL_FLAG.getEnum(lSVal);
			presence.put("QuerySelect", true) ;
		}
		
		// getting QuerySession param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "QuerySession");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.querySession = ENUM_SESSION.getEnum(lSVal);
			presence.put("QuerySession", true) ;
		}
		
		// getting QueryTarget param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "QueryTarget");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.queryTarget = ENUM_STATE.getEnum(lSVal);
			presence.put("QueryTarget", true) ;
		}
		
	}
}
