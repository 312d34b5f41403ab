/*
 * Builds and parses the block-erase command text. Setters and FromString both flag a parameter in
 * presence. ToString then writes the lowercase name, the nested report and access config text when
 * those objects are set, and each flagged parameter as " .name value" in a fixed order. FromString
 * reads parameters only from the text before the first comma, split on dots, but hands the whole
 * string to the nested config parsers. Parameters missing from parsed text keep their earlier
 * values and flags.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "blockerase". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_BlockErase extends Command {
	public static final String commandName = "BlockErase";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_BLOCKERASE;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	/**
	 * A null config is left out of ToString; FromString always replaces both with freshly parsed
	 * objects.
	 */
	public Param_ReportConfig ReportConfig;
	public Param_AccessConfig AccessConfig;
	
	public Command_BlockErase() {
		presence.put("Password", false) ;
		presence.put("Bank", false) ;
		presence.put("Offset", false) ;
		presence.put("Length", false) ;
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
	
	// Property Bank (ENUM_MEMORY_BANK)
	private ENUM_MEMORY_BANK bank ;

	public ENUM_MEMORY_BANK getBank(){
		return this.bank;
	}
	
	public void setBank(ENUM_MEMORY_BANK value){
		this.presence.put("Bank", true) ;
		this.bank = value;
	}
	
	// Property Offset (short)
	private short offset ;

	public short getOffset(){
		return this.offset;
	}
	
	public void setOffset(short value){
		this.presence.put("Offset", true) ;
		this.offset = value;
	}
	
	// Property Length (short)
	private short length ;

	public short getLength(){
		return this.length;
	}
	
	public void setLength(short value){
		this.presence.put("Length", true) ;
		this.length = value;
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
		
		if(presence.get("Password")){
			lSBldr.append(" " + ".Password".toLowerCase(Locale.ENGLISH)+" ");
			// Written as uppercase hex with at least two digits, e.g. 31 gives "1F", and
			// FromString reads it back in radix 16.
			lSBldr.append(String.format("%02X", this.password));
		}
		
		// A Bank flagged present but set to null is skipped rather than written.
		if(presence.get("Bank") && this.bank != null){
			lSBldr.append(" " + ".Bank".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.bank.getEnumValue());
		}
		
		if(presence.get("Offset")){
			lSBldr.append(" " + ".Offset".toLowerCase(Locale.ENGLISH)+" ");
			// Offset, Length and CriteriaIndex are written in decimal, matching the decimal parse
			// in FromString.
			lSBldr.append(this.offset);
		}
		
		if(presence.get("Length")){
			lSBldr.append(" " + ".Length".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.length);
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
		// E.g. "blockerase .offset 4 .length 2" gives the nodes "blockerase ", "offset 4 " and
		// "length 2", so offset becomes 4 and length 2. The first node, the command name, matches
		// no parameter.
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// The nested parsers get the full text, commas included, not just the dotted nodes.
		ReportConfig = new Param_ReportConfig();
		ReportConfig.FromString(pSParam);
		
		AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(pSParam);
		
		String lSVal;
		// getting Password param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Password");
		// A blank or missing value leaves the field and its flag as they were; a malformed value
		// throws before the flag is set.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.password = (long)ASCIIUtil.ParseValueTypeFromString(lSVal, "long", "Hex");
			presence.put("Password", true) ;
		}
		
		// getting Bank param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Bank");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.bank = ENUM_MEMORY_BANK.getEnum(lSVal);
			presence.put("Bank", true) ;
		}
		
		// getting Offset param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Offset");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.offset = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("Offset", true) ;
		}
		
		// getting Length param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Length");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.length = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("Length", true) ;
		}
		
		// getting CriteriaIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "CriteriaIndex");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.criteriaIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("CriteriaIndex", true) ;
		}
		
	}
}
