/*
 * Models the recommission command, turning its password, operation code, criteria index and
 * optional report and access configs into ASCII text and back. ToString emits the name, then the
 * two configs when present, then each parameter whose presence flag is set. FromString sets those
 * flags for every value it finds and rebuilds both configs from the full input.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "recommission". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_Recommission extends Command {
	public static final String commandName = "Recommission";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_RECOMMISSION;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	/**
	 * These stay null on a fresh command, so no config text is written until they are assigned or
	 * FromString runs.
	 */
	public Param_ReportConfig ReportConfig;
	public Param_AccessConfig AccessConfig;
	
	public Command_Recommission() {
		presence.put("Password", false) ;
		presence.put("OpCode", false) ;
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
	
	// Property OpCode (int)
	private int opCode ;

	public int getOpCode(){
		return this.opCode;
	}
	
	public void setOpCode(int value){
		this.presence.put("OpCode", true) ;
		this.opCode = value;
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
		
		if(ReportConfig != null)
			lSBldr.append(ReportConfig.ToString());
		
		if(AccessConfig != null)
			lSBldr.append(AccessConfig.ToString());
		
		// The password goes out as uppercase hex of at least two digits (10 becomes "0A"), and
		// FromString reads it back with the "Hex" flag.
		if(presence.get("Password")){
			lSBldr.append(" " + ".Password".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(String.format("%02X", this.password));
		}
		
		// OpCode and CriteriaIndex are plain decimal: with opCode 2 and criteriaIndex 1 set, the
		// output ends " .opcode 2 .criteriaindex 1".
		if(presence.get("OpCode")){
			lSBldr.append(" " + ".OpCode".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.opCode);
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
		// Parameters are looked for only before the first comma, while the configs below still get
		// the whole string.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		ReportConfig = new Param_ReportConfig();
		ReportConfig.FromString(pSParam);
		
		AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(pSParam);
		
		String lSVal;
		// getting Password param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Password");
		// Presence is only ever set to true here, never cleared, so a parse that lacks Password
		// keeps a previously set one in the output.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.password = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "Hex");
			presence.put("Password", true) ;
		}
		
		// getting OpCode param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "OpCode");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.opCode = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("OpCode", true) ;
		}
		
		// getting CriteriaIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "CriteriaIndex");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.criteriaIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("CriteriaIndex", true) ;
		}
		
	}
}
