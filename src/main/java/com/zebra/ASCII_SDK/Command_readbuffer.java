/*
 * Builds and parses the text form of the readbuffer command, which carries a password, word
 * pointer, bit count and criteria index alongside the report and access configuration. Setters and
 * FromString mark each value in the presence map. ToString writes only marked values, in a fixed
 * order, after the configs.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "readbuffer". Optional parameters are written by ToString only
 * once they have been set or parsed.
 */
public class Command_readbuffer extends Command {
	public static final String commandName = "readbuffer";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_READBUFFER;
	}
	
	/**
	 * Each key ToString reads is seeded false in the constructor, because unboxing a null from a
	 * missing key would throw NullPointerException. Keys only ever change to true.
	 */
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	public Param_ReportConfig ReportConfig;
	public Param_AccessConfig AccessConfig;
	
	public Command_readbuffer() {
		presence.put("Password", false) ;
		presence.put("wordptr", false) ;
		presence.put("bitcount", false) ;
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
	
	// Property wordptr (int)
	private int wordPtr ;

	public int getwordptr(){
		return this.wordPtr;
	}
	
	public void setwordptr(int value){
		this.presence.put("wordptr", true) ;
		this.wordPtr = value;
	}
	
	// Property bitcount (int)
	private int bitCount ;

	public int getbitcount(){
		return this.bitCount;
	}
	
	public void setbitcount(int value){
		this.presence.put("bitcount", true) ;
		this.bitCount = value;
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
	 * With setwordptr(0) and setbitcount(16) called and both configs null, the output is
	 * "readbuffer .wordptr 0 .bitcount 16". Names are lowercased with Locale.ENGLISH so the
	 * default locale cannot alter them.
	 */
	@Override
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		lSBldr.append(commandName.toLowerCase(Locale.ENGLISH));
		
		if(ReportConfig != null)
			lSBldr.append(ReportConfig.ToString());
		
		if(AccessConfig != null)
			lSBldr.append(AccessConfig.ToString());
			
		if(presence.get("Password")){
			lSBldr.append(" " + ".Password".toLowerCase(Locale.ENGLISH)+" ");
			// Uppercase hex padded to two digits, so 5 is written as 05; FromString reads this
			// field with the Hex option.
			lSBldr.append(String.format("%02X", this.password));
		}
		
		if(presence.get("wordptr")){
			lSBldr.append(" " + ".wordptr".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.wordPtr);
		}
		
		if(presence.get("bitcount")){
			lSBldr.append(" " + ".bitcount".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.bitCount);
		}
		
		if(presence.get("CriteriaIndex")){
			lSBldr.append(" " + ".CriteriaIndex".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.criteriaIndex);
		}
		
	
		return lSBldr.toString();
	}
	
	/**
	 * Only the text before the first comma is split on dots for this command's own values; the
	 * report and access configs each parse the full string.
	 */
	@Override
	public void FromString(String pSParam){
		
		String[] lSArraySplit = pSParam.split(",");			
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// New config instances replace any previous ones, so after a parse ToString always
		// includes their output.
		ReportConfig = new Param_ReportConfig();
		ReportConfig.FromString(pSParam);
		
		AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(pSParam);		
		
		String lSVal;
		// getting Password param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Password");
		// Blank or missing values leave both the field and its presence mark as they were, keeping
		// values set before the parse.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.password = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "Hex");
			presence.put("Password", true) ;
		}
		
		// getting wordptr param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "wordptr");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.wordPtr = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("wordptr", true) ;
		}
		
		// getting bitcount param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "bitcount");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.bitCount = (int)ASCIIUtil.ParseValueTypeFromString(lSVal, "int", "");
			presence.put("bitcount", true) ;
		}
		
		// getting CriteriaIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "CriteriaIndex");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.criteriaIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("CriteriaIndex", true) ;
		}
		
	}
}
