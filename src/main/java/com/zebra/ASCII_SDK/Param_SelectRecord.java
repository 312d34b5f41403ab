/*
 * Builds and parses the option text of one select record. Setters store a field and mark it in the
 * presence map. ToString emits " .name value" segments for present fields in a fixed order,
 * followed by the truncate flags. FromString reads the same fields back from a reply's
 * dot-separated nodes. Enum fields are written through getEnumValue and read through the matching
 * getEnum.
 */
package com.zebra.ASCII_SDK;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * One select record of setselectrecords. Start position and match length are in bits; the pattern is a nibble array.
 */
public class Param_SelectRecord {

	// Every key read by ToString is seeded in the constructor, so unboxing never meets a null.
	private Map<String, Boolean> presence = new HashMap<String, Boolean>();
	
	/**
	 * Seeds all eight keys that ToString reads, so that unboxing never meets a missing key.
	 */
	public Param_SelectRecord() {
		presence.put("Target", false) ;
		presence.put("Action", false) ;
		presence.put("MaskBank", false) ;
		presence.put("MaskStartPos", false) ;
		presence.put("MatchLength", false) ;
		presence.put("MatchPattern", false) ;
		presence.put("DoTruncate", false) ;
		presence.put("NoTruncate", false) ;
	}
	
	// Property Target (ENUM_TARGET)
	private ENUM_TARGET target ;

	public ENUM_TARGET getTarget(){
		return this.target;
	}
	
	public void setTarget(ENUM_TARGET value){
		this.presence.put("Target", true) ;
		this.target = value;
	}
	
	// Property Action (ENUM_ACTION)
	private ENUM_ACTION action ;

	public ENUM_ACTION getAction(){
		return this.action;
	}
	
	/**
	 * The action is written through ENUM_ACTION's getEnumValue and parsed back with
	 * ENUM_ACTION.getEnum.
	 */
	public void setAction(ENUM_ACTION value){
		this.presence.put("Action", true) ;
		this.action = value;
	}
	
	// Property MaskBank (ENUM_MEMORY_BANK)
	private ENUM_MEMORY_BANK maskBank ;

	public ENUM_MEMORY_BANK getMaskBank(){
		return this.maskBank;
	}
	
	public void setMaskBank(ENUM_MEMORY_BANK value){
		this.presence.put("MaskBank", true) ;
		this.maskBank = value;
	}
	
	// Property MaskStartPos (short)
	private short maskStartPos ;

	public short getMaskStartPos(){
		return this.maskStartPos;
	}
	
	public void setMaskStartPos(short value){
		this.presence.put("MaskStartPos", true) ;
		this.maskStartPos = value;
	}
	
	// Property MatchLength (short)
	private short matchLength ;

	public short getMatchLength(){
		return this.matchLength;
	}
	
	public void setMatchLength(short value){
		this.presence.put("MatchLength", true) ;
		this.matchLength = value;
	}
	
	// Property MatchPattern (byte[])
	private byte[] matchPattern ;

	public byte[] getMatchPattern(){
		return this.matchPattern;
	}
	
	public void setMatchPattern(byte[] value){
		this.presence.put("MatchPattern", true) ;
		this.matchPattern = value;
	}
	
	// Property DoTruncate (boolean)
	private boolean doTruncate ;

	public boolean getDoTruncate(){
		return this.doTruncate;
	}
	
	public void setDoTruncate(boolean value){
		this.presence.put("DoTruncate", true) ;
		this.doTruncate = value;
	}
	
	// Property NoTruncate (boolean)
	private boolean noTruncate ;

	public boolean getNoTruncate(){
		return this.noTruncate;
	}
	
	public void setNoTruncate(boolean value){
		this.presence.put("NoTruncate", true) ;
		this.noTruncate = value;
	}
	
	/**
	 * For example, setTarget(SL_FLAG), setMaskBank(EPC) and setMaskStartPos((short)32) give "
	 * .target 4 .maskbank epc .maskstartpos 32", because SL_FLAG's value is 4 and EPC's text is
	 * "epc".
	 */
	public String ToString(){
		StringBuilder lSBldr = new StringBuilder();
		
		// Enum fields marked present but null are omitted.
		if(presence.get("Target") && this.target != null){
			lSBldr.append(" " + ".Target".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.target.getEnumValue());
		}
		
		if(presence.get("Action") && this.action != null){
			lSBldr.append(" " + ".Action".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.action.getEnumValue());
		}
		
		if(presence.get("MaskBank") && this.maskBank != null){
			lSBldr.append(" " + ".MaskBank".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.maskBank.getEnumValue());
		}
		
		// A short is never null, so any set start position, including 0, is written.
		if(presence.get("MaskStartPos")){
			lSBldr.append(" " + ".MaskStartPos".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.maskStartPos);
		}
		
		if(presence.get("MatchLength")){
			lSBldr.append(" " + ".MatchLength".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(this.matchLength);
		}
		
		if(presence.get("MatchPattern") && this.matchPattern != null){
			lSBldr.append(" " + ".MatchPattern".toLowerCase(Locale.ENGLISH)+" ");
			lSBldr.append(ASCIIUtil.ConvertArrayToString(this.matchPattern, "byteArray", "HEX"));
		}
		
		// DoTruncate and NoTruncate are independent; both are emitted if both are true, and false
		// writes nothing.
		if(presence.get("DoTruncate") && this.doTruncate)
			lSBldr.append(" " + ".DoTruncate".toLowerCase(Locale.ENGLISH));
		
		if(presence.get("NoTruncate") && this.noTruncate)
			lSBldr.append(" " + ".NoTruncate".toLowerCase(Locale.ENGLISH));
		
		return lSBldr.toString();
	}
	
	public void FromString(String pSParam){
		
		// Only the text before the first comma is parsed.
		String[] lSArraySplit = pSParam.split(",");
		String[] lSArrayDotSplit = lSArraySplit[0].split("\\.");
		
		String lSVal;
		// getting Target param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Target");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			// An unrecognised code yields null while presence is still set, so ToString later
			// drops the target.
			this.target = ENUM_TARGET.getEnum(lSVal);
			presence.put("Target", true) ;
		}
		
		// getting Action param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "Action");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.action = ENUM_ACTION.getEnum(lSVal);
			presence.put("Action", true) ;
		}
		
		// getting MaskBank param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "MaskBank");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.maskBank = ENUM_MEMORY_BANK.getEnum(lSVal);
			presence.put("MaskBank", true) ;
		}
		
		// getting MaskStartPos param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "MaskStartPos");
		// A missing or blank node keeps the previous start position and its presence mark.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.maskStartPos = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("MaskStartPos", true) ;
		}
		
		// getting MatchLength param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "MatchLength");
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.matchLength = (short)ASCIIUtil.ParseValueTypeFromString(lSVal, "short", "");
			presence.put("MatchLength", true) ;
		}
		
		// getting MatchPattern param
		lSVal = ASCIIUtil.GetNodeValue(lSArrayDotSplit, "MatchPattern");
		// The pattern is parsed from its HEX text form into a byte array.
		if(!ASCIIUtil.isNullOrBlank(lSVal)){
			this.matchPattern = (byte[])ASCIIUtil.ParseArrayFromString(lSVal, "byteArray", "HEX");
			presence.put("MatchPattern", true) ;
		}
		
		// getting DoTruncate Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "DoTruncate")){
			presence.put("DoTruncate", true);
			this.doTruncate = true;
		}else{
			// The flag is cleared, but its presence mark from any earlier call remains.
			this.doTruncate = false;
		}
		
		// getting NoTruncate Param
		if(ASCIIUtil.IsNodePresent(lSArrayDotSplit, "NoTruncate")){
			presence.put("NoTruncate", true);
			this.noTruncate = true;
		}else{
			this.noTruncate = false;
		}
		
	}
}
