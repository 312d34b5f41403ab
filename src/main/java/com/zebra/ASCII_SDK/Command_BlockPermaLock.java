/*
 * Builds and parses the block-permalock command text. Setters and FromString record each parameter
 * in presence. ToString writes the name, any nested report and access config text, then the
 * flagged parameters in a fixed order. Password goes out as hex, the numbers in decimal, DoLock as
 * a bare flag node, and BlockMask as one hex digit per byte. FromString reads the dotted nodes
 * before the first comma and rebuilds both nested configs from the whole string. Parameters not
 * found in the text keep their earlier values.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * ASCII command "blockpermalock". Optional parameters are written by ToString only once they have been set or parsed.
 */
public class Command_BlockPermaLock extends Command {
	public static final String commandName = "BlockPermaLock";

	@Override
	public COMMAND_TYPE getCommandType() {
		return COMMAND_TYPE.COMMAND_BLOCKPERMALOCK;
	}
	
	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
			
	public Param_ReportConfig ReportConfig;
	public Param_AccessConfig AccessConfig;
	
	public Command_BlockPermaLock() {
		presence.put("Password", false) ;
		presence.put("Bank", false) ;
		presence.put("DoLock", false) ;
		presence.put("BlockPtr", false) ;
		presence.put("BlockRange", false) ;
		presence.put("BlockMask", false) ;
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
	
	// Property DoLock (boolean)
	private boolean doLock ;

	public boolean getDoLock(){
		return this.doLock;
	}
	
	public void setDoLock(boolean value){
		this.presence.put("DoLock", true) ;
		this.doLock = value;
	}
	
	// Property BlockPtr (short)
	private short blockPtr ;

	public short getBlockPtr(){
		return this.blockPtr;
	}
	
	public void setBlockPtr(short value){
		this.presence.put("BlockPtr", true) ;
		this.blockPtr = value;
	}
	
	// Property BlockRange (short)
	private short blockRange ;

	public short getBlockRange(){
		return this.blockRange;
	}
	
	public void setBlockRange(short value){
		this.presence.put("BlockRange", true) ;
		this.blockRange = value;
	}
	
	// Property BlockMask (byte[])
	private byte[] blockMask ;

	public byte[] getBlockMask(){
		return this.blockMask;
	}
	
	public void setBlockMask(byte[] value){
		this.presence.put("BlockMask", true) ;
		this.blockMask = value;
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
			// Uppercase hex with at least two digits, read back in radix 16.
			lSBldr.append(String.format("%02X", this.password));
		}
		
		// A Bank flagged present but null is left out.
		if(presence.get("Bank") && this.bank != null){
			lSBldr.append(" " + ".Bank".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.bank.getEnumValue());
		}
		
		// DoLock is a bare flag node: " .dolock" appears only when the value is true, so a false
		// value set through setDoLock is written the same as an unset one.
		if(presence.get("DoLock") && this.doLock)
			lSBldr.append(" " + ".DoLock".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("BlockPtr")){
			lSBldr.append(" " + ".BlockPtr".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.blockPtr);
		}
		
		if(presence.get("BlockRange")){
			lSBldr.append(" " + ".BlockRange".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.blockRange);
		}
		
		if(presence.get("BlockMask") && this.blockMask != null){
			lSBldr.append(" " + ".BlockMask".toLowerCase(Locale.ENGLISH)+" ");
			// The mask is written one hex digit per byte, so only the low nibble of each byte is
			// sent; e.g. {0x01, 0x0F} gives "1F".
			lSBldr.append(ASCIIUtil.ConvertArrayToString(this.blockMask, "byteArray", "HEX"));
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
		// E.g. "blockpermalock .dolock .blockptr 0 .blockmask 1F" gives the nodes "dolock ",
		// "blockptr 0 " and "blockmask 1F".
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		// Both nested configs are rebuilt on every parse, which discards any that were set before.
		ReportConfig = new Param_ReportConfig();
		ReportConfig.FromString(pSParam);
		
		AccessConfig = new Param_AccessConfig();
		AccessConfig.FromString(pSParam);
		
		String lSVal;
		// getting Password param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Password");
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
		
		// getting DoLock Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "DoLock")){
			presence.put("DoLock", true);
			this.doLock = true;
		}else{
			this.doLock = false;
		}
		
		// getting BlockPtr param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "BlockPtr");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// BlockPtr and BlockRange are decimal shorts; a value above 32767 throws
			// NumberFormatException.
			this.blockPtr = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("BlockPtr", true) ;
		}
		
		// getting BlockRange param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "BlockRange");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.blockRange = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("BlockRange", true) ;
		}
		
		// getting BlockMask param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "BlockMask");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// Each hex digit becomes one byte, so "1F" parses to {0x01, 0x0F}, the inverse of the
			// ToString encoding; a non-hex character throws NumberFormatException.
			this.blockMask = (byte[])ASCIIUtil.ParseArrayFromString(lSVal, "byteArray", "HEX");
			presence.put("BlockMask", true) ;
		}
		
		// getting CriteriaIndex param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "CriteriaIndex");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.criteriaIndex = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("CriteriaIndex", true) ;
		}
		
	}
}
